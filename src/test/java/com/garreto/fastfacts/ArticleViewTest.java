/*
 * Drives the article screen through Robolectric: loading a page with the stored display settings,
 * back and forward between neighbouring articles, in-page links, the bookmark menu and list,
 * sharing, and shake-to-clear highlights. Each test starts MainActivity first and then opens
 * articles with Screens. It reads results back from shared preferences, the next started intent
 * and the WebView shadow.
 */
package com.garreto.fastfacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewProvider;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleViewTest {

    private static WebView page(ArticleView article) {
        return (WebView) article.findViewById(R.id.article_view);
    }

    private static SharedPreferences prefs() {
        // This is the preferences store the screens use, so tests can seed settings before opening
        // an article and read bookmarks and recent facts afterwards.
        return Config.getSharedPrefs(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pageLoadsWithSettingsAndIsMarkedViewed() {
        Screens.startMain();
        prefs().edit().putInt("fontSize", 15).putString("articleDisplayStyle", "white_on_black").apply();
        ArticleView article = Screens.openArticle("3", "water", "Recent");
        WebView webView = page(article);
        assertEquals("file:///android_asset/articles/3.html", shadowOf(webView).getLastLoadedUrl());
        // Text zoom is the stored font size times ten: 15 gives 150.
        assertEquals(150, webView.getSettings().getTextZoom());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // Shadow WebViews do not finish loading on their own, so the test calls onPageFinished to
        // run the styling step.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/articles/3.html");
        assertEquals(0xFF000000, shadowOf(webView).getBackgroundColor());
        // The white_on_black style gives a black background and a later load whose URL names
        // white.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("\"white\""));

        // Opening article 3 a second time still leaves one entry, and a newly opened 5 goes in
        // front: "3," then "5,3,".
        Screens.openArticle("3", null, "");
        assertEquals("3,", prefs().getString("recentFacts", ""));
        Screens.openArticle("5", null, "");
        assertEquals("5,3,", prefs().getString("recentFacts", ""));
    }

    @Test
    public void backAndForwardStayWithinTheArticles() {
        Screens.startMain();
        ArticleView first = Screens.openArticle("1", "sun", "");
        first.findViewById(R.id.back_button).performClick();
        // Article 1 is the first, so back starts nothing; forward opens 2 and passes the search
        // query along.
        assertNull(Screens.started(first));
        first.findViewById(R.id.forward_button).performClick();
        Intent next = Screens.started(first);
        assertEquals("2", next.getStringExtra("articleID"));
        assertEquals("sun", next.getStringExtra("query"));

        ArticleView last = Screens.openArticle("7", null, "");
        last.findViewById(R.id.forward_button).performClick();
        // Article 7 is the last, so forward starts nothing while back opens 6.
        assertNull(Screens.started(last));
        last.findViewById(R.id.back_button).performClick();
        assertEquals("6", Screens.started(last).getStringExtra("articleID"));

        // Back on these screens, each still acts on the article it shows.
        shadowOf(first).clickMenuItem(R.id.action_bookmark);
        // Bookmarks are stored newest first, so bookmarking 1 and then 7 gives "7,1,".
        shadowOf(last).clickMenuItem(R.id.action_bookmark);
        assertEquals("7,1,", prefs().getString("bookmarkedFacts", ""));
    }

    @Test
    public void linksOpenCategoriesAndArticles() {
        Screens.startMain();
        ArticleView article = Screens.openArticle("2", "tides", "");
        WebView webView = page(article);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A link with the category: prefix is handled in the app and opens that category's list,
        // which holds two facts for Space.
        assertTrue(client.shouldOverrideUrlLoading(webView, "category: Space"));
        FactsForSubject facts = Screens.follow(article, FactsForSubject.class);
        assertEquals(2, ((ListView) facts.findViewById(R.id.generic_list)).getCount());

        // A link to another article file opens it as a new article screen and keeps the current
        // query.
        assertTrue(client.shouldOverrideUrlLoading(webView, "file:///android_asset/articles/1.html"));
        Intent linked = Screens.started(article);
        assertEquals("1", linked.getStringExtra("articleID"));
        assertEquals("tides", linked.getStringExtra("query"));

        // Returning false for an outside link leaves loading to the WebView itself, and no screen
        // is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.org/"));
        assertNull(Screens.started(article));
    }

    @Test
    public void bookmarkMenuStoresRemovesAndSwaps() {
        Screens.startMain();
        ArticleView article = Screens.openArticle("3", null, "");
        // Idling the main looper lets the toolbar menu be built before its items are checked.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) article.findViewById(R.id.article_view_top_bar)).getMenu();
        assertTrue(menu.findItem(R.id.action_bookmark).isVisible());
        assertNull(menu.findItem(R.id.action_unbookmark));

        shadowOf(article).clickMenuItem(R.id.action_bookmark);
        assertEquals("3,", prefs().getString("bookmarkedFacts", ""));
        assertEquals("Article bookmarked", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The two menu items swap, so only one of bookmark and unbookmark is present at a time.
        assertNull(menu.findItem(R.id.action_bookmark));
        assertTrue(menu.findItem(R.id.action_unbookmark).isVisible());

        shadowOf(article).clickMenuItem(R.id.action_unbookmark);
        // Removing the only bookmark leaves an empty string.
        assertEquals("", prefs().getString("bookmarkedFacts", ""));
        assertEquals("Article unbookmarked", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(menu.findItem(R.id.action_bookmark).isVisible());
    }

    @Test
    public void bookmarksListOpensAndRemovesBookmarks() {
        MainActivity home = Screens.startMain();
        shadowOf(Screens.openArticle("3", null, "")).clickMenuItem(R.id.action_bookmark);
        shadowOf(Screens.openArticle("5", null, "")).clickMenuItem(R.id.action_bookmark);
        // A bookmark with no stored article shows no row and shifts no other row.
        prefs().edit().putString("bookmarkedFacts", "9,5,3,").apply();
        home.goToBookmarks(null);
        BookmarkedList bookmarks = Screens.follow(home, BookmarkedList.class);
        ListView rows = (ListView) bookmarks.findViewById(R.id.generic_list);
        // Rows keep the stored order, newest first, and show the article number and title.
        assertEquals(Arrays.asList("5: Honeybees dance to share directions",
                "3: Water boils at a lower heat on mountains"), Screens.rows(rows));

        // Position 1 is article 3, not the 9 stored ahead of it, and the intent names the
        // Bookmarks tab.
        rows.performItemClick(null, 1, 0);
        Intent intent = Screens.started(bookmarks);
        assertEquals("3", intent.getStringExtra("articleID"));
        assertEquals("Bookmarks", intent.getStringExtra("activeTab"));

        // Idling lays out the list so row 0 has a child view to open the context menu on.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows.showContextMenuForChild(rows.getChildAt(0)));
        AlertDialog contextMenu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("remove bookmark", shadowOf(contextMenu).getAdapter().getItem(0).toString());
        shadowOf(contextMenu).clickOnItem(0);
        // Removing 5 keeps the unmatched 9 and leaves no trailing comma: "9,5,3," becomes "9,3".
        assertEquals("9,3", prefs().getString("bookmarkedFacts", ""));
        assertEquals(Arrays.asList("3: Water boils at a lower heat on mountains"), Screens.rows(rows));
    }

    @Test
    public void shareAttachesTheArticleThroughTheFileProvider() throws Exception {
        Screens.startMain();
        ArticleView article = Screens.openArticle("4", null, "");
        shadowOf(article).clickMenuItem(R.id.action_share);
        // Share starts a chooser that wraps an ACTION_SEND email-type intent with a fixed subject.
        // Its text starts with "Fast Fact #", the number, the title and a line break, and ends
        // with the article text.
        Intent chooser = Screens.started(article);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("message/rfc822", send.getType());
        assertEquals("A Fast Facts Article Was Shared With You", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("Fast Fact #4: Octopuses have three hearts\n"));
        assertTrue(text.endsWith("Octopuses are soft-bodied animals related to snails and squid."));

        Uri attachment = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is a content URI under the app's file provider authority. It is backed by
        // a copy of the article asset in the files directory, and that copy must match the asset
        // byte for byte.
        assertEquals("content", attachment.getScheme());
        assertEquals("com.garreto.fileprovider", attachment.getAuthority());
        byte[] copy = Files.readAllBytes(new File(article.getFilesDir(), "4.html").toPath());
        try (InputStream asset = article.getAssets().open("articles/4.html")) {
            assertTrue(Arrays.equals(copy, asset.readAllBytes()));
        }
    }

    @Test
    public void shakeReloadsThePageWithoutHighlights() {
        Screens.startMain();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // A shadow accelerometer is registered first so the article screen has a sensor to listen
        // to.
        ActivityController<ArticleView> controller = Robolectric.buildActivity(ArticleView.class,
                new Intent().putExtra("articleID", "2").putExtra("query", "water")).setup();
        WebView webView = page(controller.get());
        List<String> found = new ArrayList<>();
        // The WebView's provider is swapped for a proxy that forwards every call to the original
        // and records the query passed to findAll, so highlight searches can be seen.
        Object provider = ReflectionHelpers.getField(webView, "mProvider");
        ReflectionHelpers.setField(webView, "mProvider", Proxy.newProxyInstance(
                WebViewProvider.class.getClassLoader(), new Class<?>[] {WebViewProvider.class}, (proxy, method, args) -> {
                    if (method.getName().equals("findAll")) {
                        found.add((String) args[0]);
                    }
                    return method.invoke(provider, args);
                }));
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/articles/2.html");
        // Finishing the first load highlights the query once.
        assertEquals(Arrays.asList("water"), found);
        assertEquals(1, shadowOf(sensors).getListeners().size());

        // Readings of 1, 2 and 9.8 come to about 1.03 g, below the 2.7 g threshold. The page is
        // not reloaded, and the last load is still a javascript: URL.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {1f, 2f, 9.8f}).setTimestamp(1000000000L).build());
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));

        // Readings of 30, 5 and 9.8 come to about 3.26 g, which counts as a shake, so the article
        // file is loaded again.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {30f, 5f, 9.8f}).setTimestamp(2000000000L).build());
        assertEquals("file:///android_asset/articles/2.html", shadowOf(webView).getLastLoadedUrl());
        // After the reload finishes, findAll is not called again, so the page stays without
        // highlights.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/articles/2.html");
        assertEquals(Arrays.asList("water"), found);

        // Pausing the screen unregisters its sensor listener.
        controller.pause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
