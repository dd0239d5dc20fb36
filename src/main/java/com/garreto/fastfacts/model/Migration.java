package com.garreto.fastfacts.model;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

//Any additional app updates where we add code
public class Migration implements RealmMigration
{

        /**
         * Empty: any version bump leaves stored data unconverted.
         */
        @Override
        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {}

        /**
         * All instances are equal; none hold state.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof Migration;
        }
}
