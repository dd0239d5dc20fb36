/*
 * Exercises the settings screen and the simple page screens. The settings test changes each
 * control and checks the stored preference, the preview WebView and a later article. The others
 * check which asset page About and Tips load, the search results header, and the home menu item's
 * intent flags.
 */
package com.garreto.fastfacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndPagesTest {

    private static WebView contentWebView(android.app.Activity activity) {
        // These screens are expected to show a WebView as the first child of the content root.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void settingsShowStoreAndApplyToArticles() {
        MainActivity home = Screens.startMain();
        home.goToSettings(null);
        Settings settings = Screens.follow(home, Settings.class);
        SharedPreferences prefs = Config.getSharedPrefs(settings);
        Switch disable = (Switch) settings.findViewById(R.id.disable_highlights);
        Switch shake = (Switch) settings.findViewById(R.id.shake_to_remove_highlights);
        // By default, highlights are enabled and shake to remove is on.
        assertFalse(disable.isChecked());
        assertTrue(shake.isChecked());
        disable.setChecked(true);
        shake.setChecked(false);
        // Toggling a switch writes its preference at once, with no save step.
        assertTrue(prefs.getBoolean("disable_highlights", false));
        assertFalse(prefs.getBoolean("shake_to_remove_highlights", true));

        WebView preview = (WebView) settings.findViewById(R.id.test_html);
        assertEquals("file:///android_asset/test.html", shadowOf(preview).getLastLoadedUrl());
        settings.findViewById(R.id.increase_font_size).performClick();
        settings.findViewById(R.id.increase_font_size).performClick();
        settings.findViewById(R.id.decrease_font_size).performClick();
        // Two increases and one decrease leave 13, which is stored as is and shown in the preview
        // at text zoom 130.
        assertEquals("13", ((TextView) settings.findViewById(R.id.font_size)).getText().toString());
        assertEquals(13, prefs.getInt("fontSize", 0));
        assertEquals(130, preview.getSettings().getTextZoom());

        // Choosing white on black stores the style key, paints the preview black and loads a
        // script naming white.
        settings.findViewById(R.id.white_on_black).performClick();
        assertEquals("white_on_black", prefs.getString("articleDisplayStyle", ""));
        assertEquals(0xFF000000, shadowOf(preview).getBackgroundColor());
        assertTrue(shadowOf(preview).getLastLoadedUrl().contains("\"white\""));
        Settings reopened = Robolectric.setupActivity(Settings.class);
        WebView reopenedPreview = (WebView) reopened.findViewById(R.id.test_html);
        // Shadow pages do not finish on their own, so the test runs onPageFinished before checking
        // the restored radio button.
        shadowOf(reopenedPreview).getWebViewClient().onPageFinished(reopenedPreview, "file:///android_asset/test.html");
        assertTrue(((RadioButton) reopened.findViewById(R.id.white_on_black)).isChecked());

        ArticleView article = Screens.openArticle("1", null, "");
        // An article opened afterwards reads the same stored font size.
        assertEquals(130, ((WebView) article.findViewById(R.id.article_view)).getSettings().getTextZoom());

        settings.clearRecentFacts(null);
        // Clearing writes an empty string rather than removing the key, because the null default
        // is not what comes back.
        assertEquals("", prefs.getString("recentFacts", null));
        assertEquals("Recent facts cleared", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Bookmarks are seeded first so that clearing has something to remove.
        prefs.edit().putString("bookmarkedFacts", "2,").apply();
        settings.clearBookmarks(null);
        assertEquals("", prefs.getString("bookmarkedFacts", null));
        assertEquals("Bookmarks cleared", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void aboutShowsItsPage() {
        MainActivity home = Screens.startMain();
        home.loadAboutFastFacts(null);
        AboutFastFacts about = Screens.follow(home, AboutFastFacts.class);
        assertEquals("file:///android_asset/about.html", shadowOf(contentWebView(about)).getLastLoadedUrl());
    }

    @Test
    public void tipsShowsItsPage() {
        Tips tips = Robolectric.setupActivity(Tips.class);
        assertEquals("file:///android_asset/tips.html", shadowOf(contentWebView(tips)).getLastLoadedUrl());
    }

    @Test
    public void searchResultsHeaderNamesTheQuery() {
        MainActivity home = Screens.startMain();
        // openSearch takes its query from the text of the view passed to it.
        TextView query = new TextView(home);
        query.setText("bees");
        home.openSearch(query);
        ArticleSearch search = Screens.follow(home, ArticleSearch.class);
        assertEquals("Search results for bees", ((TextView) search.findViewById(R.id.list_name)).getText().toString());
    }

    @Test
    public void homeMenuItemReturnsToMainAsTheOnlyActivity() {
        Screens.startMain();
        SubjectList subjects = Robolectric.setupActivity(SubjectList.class);
        shadowOf(subjects).clickMenuItem(R.id.action_home);
        Intent intent = Screens.started(subjects);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Only these two flags are set, so the new MainActivity starts a fresh task with nothing
        // left beneath it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }
}
