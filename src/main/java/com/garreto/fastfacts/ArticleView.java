/*
 * Shows one article's bundled HTML page in a WebView and lets the user step to neighbouring
 * articles, follow in-page links, share, bookmark, and clear search highlights by shaking.
 * BaseActivity's onCreate first sets the layout, loads prefs and opens Realm. This class then
 * wires the buttons and the shake detector, reads the intent extras, checks bookmark state and
 * loads the page, which also records the article in the recent list and in analytics. When a page
 * finishes loading, the WebView client highlights the query unless that is disabled and applies
 * the chosen colour scheme.
 */
package com.garreto.fastfacts;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.garreto.fastfacts.model.Article;

import java.io.IOException;
import java.lang.reflect.Method;

public class ArticleView extends BaseActivity {

	/**
	 * Kept as the string from the intent and parsed to int where arithmetic or the Realm lookup
	 * needs it; it also forms the asset file name, so "5" loads articles/5.html.
	 */
	private String articleID;
    private String activeTab;
	/**
	 * Passed on to every article opened from here, so highlighting follows the user through back,
	 * forward and link navigation.
	 */
	private String query;
    private boolean bookmarked;
    /**
     * Starts from prefs, and a shake sets it true for the rest of this screen's life, which stops
     * onPageFinished from highlighting again.
     */
    private boolean disableHighlights;
    private boolean shakeToRemoveHighlights;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private ShakeDetector mShakeDetector;
    /**
     * The menu last passed to inflateOptionsMenu, kept so that bookmark changes can rebuild it.
     */
    private Menu menu;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// The superclass sets the layout, prefs and realm first, and every step below relies on
		// them.
		super.onCreate(savedInstanceState);
        openButtonListeners();
        openShakeListener();
        // extractExtras must run before the bookmark check and loadHTML, because both read
        // articleID.
        extractExtras();
        // Bookmark state is read once here, and after that only bookmarkArticle and
        // unbookmarkArticle change it.
        bookmarked = new BookmarkManager(prefs).articleIsBookmarked(articleID);
        loadHTML();
	}

    @Override
    protected void setMainView() {
        setContentView(R.layout.view_article);
    }

    /**
     * Handles the share, bookmark and unbookmark items; the home item is already handled by
     * BaseActivity.onOptionsItemSelected before this is called.
     */
    @Override
    protected boolean handleOptionsClick(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_share) {
            shareArticle();
            return true;
        } else if (id == R.id.action_bookmark) {
            bookmarkArticle();
            return true;
        } else if (id == R.id.action_unbookmark) {
            unbookmarkArticle();
            return true;
        }

        super.onOptionsItemSelected(item);

        return false;
    }

    /**
     * Called from BaseActivity.onCreateOptionsMenu after the base menu is inflated, and again
     * after each bookmark change. It clears first so items are not duplicated, then adds the base
     * menu plus the menu matching the current bookmark state.
     */
    @Override
    protected void inflateOptionsMenu(Menu menu) {
        this.menu = menu;
        this.menu.clear();
        this.getMenuInflater().inflate(Config.getBaseMenuID(), menu);
        if (bookmarked) {

            this.getMenuInflater().inflate(R.menu.menu_bookmarked_article, menu);
        } else {

            this.getMenuInflater().inflate(R.menu.menu_unbookmarked_article, menu);
        }
    }

    private void openButtonListeners() {
        ((Button) findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                int articleIDInt;
                try {
                    articleIDInt = Integer.parseInt(articleID);
                } catch (Exception e) {
                    Log.e("info", "Could not parse article id");
                    articleIDInt = -1;
                }
                // An unparsable id becomes -1, and nothing happens for ids below 2, so article 1
                // has no previous one; "7" opens "6".
                if (articleIDInt >= 2) {
                    // Only the new screen gets the new id; this screen keeps acting on its own
                    // article when the user comes back to it.
                    String previousID = String.valueOf(articleIDInt - 1);

                    Intent i = new Intent(getContext(), ArticleView.class);
                    i.putExtra("articleID", previousID);
                    i.putExtra("query", query);
                    startActivity(i);
                }
            }
        });

        ((Button) findViewById(R.id.forward_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ids are treated as running from 1 to the article count, so with 40 articles "39"
                // opens "40" and "40" does nothing.
                long numArticles = realm.where(Article.class).count();
                int articleIDInt;
                try {
                    articleIDInt = Integer.parseInt(articleID);
                } catch (Exception e) {
                    Log.e("info", "Could not parse article id");
                    articleIDInt = -1;
                }
                // -1 marks an id that could not be parsed
                if (articleIDInt != -1 && articleIDInt < numArticles) {
                    String nextID = String.valueOf(articleIDInt + 1);
                    Intent i = new Intent(getContext(), ArticleView.class);
                    i.putExtra("articleID", nextID);
                    i.putExtra("query", query);
                    startActivity(i);
                }
            }
        });
    }

    /**
     * This only builds the detector and its callback; registration with the accelerometer happens
     * in onResume and is undone in onPause, so shakes are not sensed while the screen is paused.
     */
    private void openShakeListener() {
        mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mShakeDetector = new ShakeDetector();
        mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {

            @Override
            public void onShake(int count) {
                Log.d("i", "Shake registered");
                // The preference defaults to true, so a shake clears highlights unless the user
                // turned that option off.
                if (shakeToRemoveHighlights) {
                    WebView webView = (WebView) findViewById(R.id.article_view);
                    // Reloads the article asset; onPageFinished runs again for this load and
                    // reapplies the display style, but no longer the highlights.
                    disableHighlights = true;
                    webView.loadUrl("file:///android_asset/articles/" + articleID + ".html");
                }
            }
        });
    }

    private void extractExtras() {
        Intent intent = getIntent();
        articleID = intent.getStringExtra("articleID");
        query = intent.getStringExtra("query");
        activeTab = intent.getStringExtra("activeTab");
        // A missing tab becomes an empty string, so the analytics property is never null.
        if (activeTab == null) {
            activeTab = "";
        }
    }

    @Override
    protected void extractPrefs() {
        // Called from BaseActivity.onCreate before this class's own setup, so both flags are set
        // before the page loads.
        disableHighlights = prefs.getBoolean("disable_highlights", false);
        shakeToRemoveHighlights = prefs.getBoolean("shake_to_remove_highlights", true);
    }

    private void addWebViewClient(final WebView webView) {
        class MyWebViewClient extends WebViewClient {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL beginning with "category: " opens the fact list for the rest of the URL,
                // so "category: Space" passes "Space".
                String categoryHref = "category: ";
                int hrefLocation = url.indexOf(categoryHref);
                if (hrefLocation == 0) {
                    String category = url.substring(categoryHref.length());

                    Intent i = new Intent(getContext(), FactsForSubject.class);
                    i.putExtra("category", category);
                    startActivity(i);
                    return true;
                }
                // A link to another bundled article opens it in a new ArticleView with the same
                // query, so ".../articles/12.html" yields id "12". Returning true keeps the
                // WebView from loading the link itself.
                String articleHref = "file:///android_asset/articles/";
                hrefLocation = url.indexOf(articleHref);
                if (hrefLocation == 0) {
                    String newArticleID = url.substring(articleHref.length()).replace(".html", "");
                    Intent i = new Intent(getContext(), ArticleView.class);
                    i.putExtra("articleID", newArticleID);
                    i.putExtra("query", query);
                    startActivity(i);
                    return true;
                }
                // Any other URL is left for the WebView to load.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Highlighting needs a non-empty query and highlights not turned off, either by
                // the preference or by a shake.
                if (query != null && !query.equals("") && !disableHighlights) {
                    webView.findAll(query);
                    // setFindIsUp is reached by reflection and any error from finding or calling
                    // it is swallowed, so the page still gets its display style below.
                    try {
                        Method m = WebView.class.getMethod("setFindIsUp", Boolean.TYPE);
                        m.invoke(webView, true);
                    } catch (Throwable ignored) {
                    }
                }
                // This runs after every finished load, including the reload a shake triggers, so
                // the colour scheme is reapplied each time.
                updateDisplayStyle(webView);
            }

        }
        webView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Sets the background on the WebView directly and the text colour by running a JavaScript
     * snippet against the loaded page, which is why it is called from onPageFinished. An unknown
     * style is logged and falls back to black on white.
     */
    private void updateDisplayStyle(WebView webView) {
        int backgroundColor;
        String displayScript;
        String displayStyle = prefs.getString("articleDisplayStyle", "black_on_white");
        if (displayStyle.equals("black_on_white")) {
            backgroundColor = getResources().getColor(android.R.color.white);
            displayScript = "javascript:document.body.style.setProperty(\"color\",\"black\");";
        } else if (displayStyle.equals("white_on_black")) {
            backgroundColor = getResources().getColor(android.R.color.black);
            displayScript = "javascript:document.body.style.setProperty(\"color\", \"white\");";
        } else {
            Log.e("article-view", "Got unknown displayStyle: " + displayStyle);
            backgroundColor = getResources().getColor(android.R.color.white);
            displayScript = "javascript:document.body.style.setProperty(\"color\",\"black\");";
        }
        webView.setBackgroundColor(backgroundColor);
        webView.loadUrl(displayScript);
    }

    private void loadHTML() {
		WebView webView = (WebView) findViewById(R.id.article_view);
        // A stored size of 12 gives a text zoom of 120 percent, because WebView text zoom is a
        // percentage.
        int fontSize = prefs.getInt("fontSize", 12);
        WebSettings settings = webView.getSettings();
        settings.setTextZoom(fontSize * 10);
        // JavaScript must be on for the javascript: URLs in updateDisplayStyle to take effect.
        settings.setJavaScriptEnabled(true);

		webView.loadUrl("file:///android_asset/articles/" + articleID + ".html");
		addWebViewClient(webView);
        markArticleAsViewed();
    }

    @Override
    public void onResume() {
        super.onResume();
        mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onPause() {
        mSensorManager.unregisterListener(mShakeDetector);
        super.onPause();
    }

    @Override
    protected void setTopBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.article_view_top_bar);
        setSupportActionBar(toolbar);
    }

    /**
     * recentFacts is a comma-separated list with the newest id first. Only the first entry is
     * compared, so opening the same article twice in a row records it once; with "4,3", opening 4
     * leaves the list alone and opening 3 gives "3,4,3".
     */
    private boolean articleIDWasLastFact(String recentFacts) {
        String[] idArray = recentFacts.split(",");
        if (idArray.length > 0 && idArray[0].equals(articleID)) {
            return true;
        }
        return false;
    }

    private void markArticleAsViewed() {
        SharedPreferences.Editor editor = prefs.edit();
        String recentFactsLocation = Config.getRecentFactsLocation();
        String recentFacts = prefs.getString(recentFactsLocation, "");

        if (!articleIDWasLastFact(recentFacts)) {
            // New ids are prepended, so the first entry into an empty list is stored as "4,".
            String updatedRecentFacts = articleID + ',' + recentFacts;
            editor.putString(recentFactsLocation, updatedRecentFacts);
            editor.apply();
        }

        // The open event is sent on every creation of this screen, whether or not the recent list
        // changed, and a search event is added only when a query came along.
        AnalyticsTracker.trackArticleOpened(articleID, activeTab);
        if (query != null && !query.equals("")) {
            AnalyticsTracker.trackSearch(articleID, query);
        }
    }

    private void shareArticle() {
        AnalyticsTracker.trackShared(articleID);

        // Looks up the Realm record by the numeric id and takes the first match. Sharer gets the
        // id, title and background to build the share intent.
        Article article = realm.where(Article.class)
                .equalTo("articleNumber", Integer.parseInt(articleID)).findAll().listIterator().next();
        Sharer sharer = new Sharer(articleID, article.getTitle(), article.getBackground(), this);
        try {
            // The chooser lets the user pick the receiving app; an IOException while building the
            // intent is only logged, and nothing is shown.
            startActivity(Intent.createChooser(sharer.getIntent(), "Share article"));
        } catch (IOException e) {
            Log.e("ArticleView", "Could not get intent for email");
        }
    }

    /**
     * Shows a confirmation dialog, then sets bookmarked before rebuilding the menu, because
     * inflateOptionsMenu reads that flag to pick the menu.
     */
    private void updateMenuForBookmarkedChange(boolean isBookmarked) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = isBookmarked ? "Article bookmarked" : "Article unbookmarked";
        builder.setMessage(message)
                .setTitle("Fast Facts");
        AlertDialog dialog = builder.create();
        dialog.show();
        bookmarked = isBookmarked;
        inflateOptionsMenu(menu);
    }

    private void bookmarkArticle() {
        // BookmarkManager, built on the shared prefs, records the change before the menu is
        // updated.
        new BookmarkManager(prefs).addBookmark(articleID);
        updateMenuForBookmarkedChange(true);
    }

    private void unbookmarkArticle() {
        new BookmarkManager(prefs).removeBookmark(articleID);
        updateMenuForBookmarkedChange(false);
    }
}
