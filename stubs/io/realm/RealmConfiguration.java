/*
 * Stand-in for Realm's configuration (io.realm): names the database file in the files directory
 * of the context that Realm.init was given.
 */
package io.realm;

import java.io.File;

public class RealmConfiguration {

    final File directory;
    final String name;

    private RealmConfiguration(File directory, String name) {
        this.directory = directory;
        this.name = name;
    }

    public static class Builder {
        private final File directory = Realm.applicationContext.getFilesDir();
        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(directory, name);
        }
    }
}
