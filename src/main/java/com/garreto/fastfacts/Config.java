/*
 * Holds the app's fixed names and sizes: the database file, the preferences file and keys, the
 * schema version, the base menu, the article asset path and the copy buffer size. It also builds
 * the Realm configuration and the private preferences handle from them.
 */
package com.garreto.fastfacts;

import android.content.Context;
import android.content.SharedPreferences;

import com.garreto.fastfacts.model.Migration;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class Config {
    static String DB_NAME = "prod_db.realm";
    static String PREFS_NAME = "Preferences";
    static String RECENT_FACTS_LOCATION = "recentFacts";
    static String BOOKMARKED_FACTS_LOCATION = "bookmarkedFacts";
    /**
     * When this is raised, Realm runs the Migration set in getRealmConfig on databases stored with
     * a lower version.
     */
    static int SCHEMA_VERSION = 1;

    static int BASE_MENU_ID = R.menu.menu_base;
    static String ARTICLES_LOCATION = "file:///android_asset/articles/";

    /**
     * Each read in ResourceMover.copy takes up to 2048 bytes.
     */
    static int BUFFER_SIZE = 1024 * 2;

    public static RealmConfiguration getRealmConfig(Context context) {
        // Realm must be initialised with a context before a configuration can be built.
        Realm.init(context);
        return new RealmConfiguration.Builder()
                .name(DB_NAME)
                .schemaVersion(SCHEMA_VERSION)
                .migration(new Migration())
                .build();
    }

    public static String getPrefsName() {
        return PREFS_NAME;
    }

    public static String getRecentFactsLocation() {
        return RECENT_FACTS_LOCATION;
    }

    public static String getBookmarkedFactsLocation() {
        return BOOKMARKED_FACTS_LOCATION;
    }

    public static String getDBName() {
        return DB_NAME;
    }

    public static String getZippedDBName() {
        // Gives "prod_db.realm.zip", the asset that DatabaseMover hashes and extracts.
        return DB_NAME + ".zip";
    }

    public static SharedPreferences getSharedPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getBaseMenuID() { return BASE_MENU_ID; }

    public static String getArticlesLocation() { return ARTICLES_LOCATION; }

    public static int getBufferSize() { return BUFFER_SIZE; }
}
