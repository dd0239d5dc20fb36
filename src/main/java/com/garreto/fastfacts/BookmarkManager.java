/*
 * Keeps the bookmarked article numbers as one comma-separated string in shared preferences, under
 * the key from Config, and reads that string fresh on every call. Adding puts the number in front
 * when it is absent; removing rebuilds the string without it.
 */
package com.garreto.fastfacts;

import android.content.SharedPreferences;

public class BookmarkManager {
    SharedPreferences prefs;
    String bookmarksLocation;
    BookmarkManager(SharedPreferences prefs) {
        this.prefs = prefs;
        bookmarksLocation = Config.getBookmarkedFactsLocation();
    }

    public String getSerializedIDs() {
        return prefs.getString(bookmarksLocation, "");
    }

    public String[] getParsedIDs() {
        // An empty stored string splits into a single empty entry, so callers never get an empty
        // array.
        return getSerializedIDs().split(",");
    }

    public boolean articleIsBookmarked(String articleNumStr) {
        return Core.contains(getParsedIDs(), articleNumStr);
    }

    public void addBookmark(String articleNumStr) {
        SharedPreferences.Editor editor = prefs.edit();
        String serialized = getSerializedIDs();
        if(!articleIsBookmarked(articleNumStr)) {
            // Prepends, so adding "5" to "3,9" gives "5,3,9"; adding to an empty store gives "5,",
            // and split later drops that trailing empty entry.
            serialized = articleNumStr + "," + serialized;
            editor.putString(bookmarksLocation, serialized);
            editor.apply();
        }
        // Tracked even when the number was already bookmarked and nothing was written.
        AnalyticsTracker.trackBookmarked(articleNumStr);
    }

    public void removeBookmark(String articleNumStr) {
        String[] bookmarks = getParsedIDs();
        String newBookmarks = "";
        for (int x = 0; x < bookmarks.length; x++) {
            if(!bookmarks[x].equals(articleNumStr)) {
                newBookmarks += bookmarks[x] + ",";
            }
        }
        int length = newBookmarks.length();
        // Strips the one trailing comma the loop leaves: removing "5" from "5,3" builds "3," and
        // stores "3".
        if(length > 0 && newBookmarks.charAt(length-1) == ',') {
            newBookmarks = newBookmarks.substring(0, length - 1);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(bookmarksLocation, newBookmarks);
        editor.apply();
    }

}
