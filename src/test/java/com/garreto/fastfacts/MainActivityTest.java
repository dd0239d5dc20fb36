/*
 * Tests the home screen: startup with the action bar, one-time extraction of the bundled facts
 * database, the recent list, the search bar and the random fact button. The extraction test
 * changes the stored archive hash and the extracted file to show when the copy runs again. It also
 * shows that a failed copy leaves the hash unchanged.
 */
package com.garreto.fastfacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainActivityStarts() {
        MainActivity activity = Screens.startMain();
        assertNotNull(activity.getSupportActionBar());
    }

    @Test
    public void databaseIsExtractedOnceForEachArchive() throws Exception {
        MainActivity activity = Screens.startMain();
        File db = new File(activity.getFilesDir(), Config.getDBName());
        assertTrue(db.exists());
        SharedPreferences prefs = Config.getSharedPrefs(activity);
        // After the first start, the stored archive hash is 32 characters long.
        assertEquals(32, prefs.getString("zip_hash", "").length());

        String oneArticle = "{\"Article\": [{\"articleNumber\": 1, \"title\": \"Kept\", \"category\": \"c\","
                + " \"background\": \"b\", \"article_text\": \"t\"}]}";
        // Overwriting the extracted file with one made-up article shows whether the next start
        // copies the database again.
        Files.write(db.toPath(), oneArticle.getBytes(StandardCharsets.UTF_8));
        prefs.edit().putString(Config.getRecentFactsLocation(), "1,").apply();
        MainActivity again = Screens.startMain();
        // With the hash unchanged the file is not replaced, so recent fact 1 reads as the made-up
        // title.
        assertEquals(Arrays.asList("1. Kept"), Screens.rows((ListView) again.findViewById(R.id.recent_list)));

        prefs.edit().putString("zip_hash", "other archive").apply();
        // A stored hash that differs from the archive's triggers a fresh copy, which restores the
        // real title.
        MainActivity updated = Screens.startMain();
        assertEquals(Arrays.asList("1. The Sun is a star"),
                Screens.rows((ListView) updated.findViewById(R.id.recent_list)));

        // A full disk fails the copy: the error reaches the caller and the old hash stays.
        Files.delete(db.toPath());
        // The database path now leads to /dev/full, where every write fails for lack of space.
        Files.createSymbolicLink(db.toPath(), Paths.get("/dev/full"));
        prefs.edit().putString("zip_hash", "other archive").apply();
        // move() is called directly rather than through a screen, so its exception reaches the
        // test.
        assertThrows(IOException.class, () -> new DatabaseMover(prefs, updated).move());
        assertEquals("other archive", prefs.getString("zip_hash", ""));
    }

    @Test
    public void recentFactsShowNewestFirstAndOpenOnTap() {
        Screens.startMain();
        Screens.openArticle("1", null, "All Fast Facts");
        Screens.openArticle("3", null, "All Fast Facts");
        MainActivity home = Screens.startMain();
        ListView recent = (ListView) home.findViewById(R.id.recent_list);
        // Recent facts are listed newest first: opening 1 and then 3 lists 3 above 1.
        assertEquals(Arrays.asList("3. Water boils at a lower heat on mountains", "1. The Sun is a star"),
                Screens.rows(recent));

        // Position 1 is article 1, opened with the Recent tab.
        recent.performItemClick(null, 1, 0);
        Intent intent = Screens.started(home);
        assertEquals(ArticleView.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("articleID"));
        assertEquals("Recent", intent.getStringExtra("activeTab"));
    }

    @Test
    public void searchBarOpensFactsListOnlyWithText() {
        MainActivity home = Screens.startMain();
        EditText searchBar = (EditText) home.findViewById(R.id.search_bar);
        // The done action with an empty bar starts nothing.
        searchBar.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNull(Screens.started(home));

        searchBar.setText("water");
        searchBar.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Intent intent = Screens.started(home);
        assertEquals(FastFactsList.class.getName(), intent.getComponent().getClassName());
        assertEquals("water", intent.getStringExtra("query"));
    }

    @Test
    public void randomFactOpensAnArticleInRange() {
        MainActivity home = Screens.startMain();
        // Twenty draws check that each random id falls between 1 and 7, the range of stored
        // articles.
        for (int i = 0; i < 20; i++) {
            home.goToRandomFact(null);
            Intent intent = Screens.started(home);
            int id = Integer.parseInt(intent.getStringExtra("articleID"));
            assertTrue(id >= 1 && id <= 7);
            assertEquals("Random", intent.getStringExtra("activeTab"));
        }
    }
}
