/*
 * Runs the home screen. On create it starts analytics, opens the private preferences, extracts the
 * bundled database if its archive changed, opens Realm, fills the recently viewed list and wires
 * the search bar. That order matters: the mover needs the preferences for its stored hash, and the
 * queries need the Realm opened after extraction. The recent list is rebuilt from its
 * comma-separated preference on every resume, and the other public methods start further screens
 * with "articleID", "activeTab" or "query" extras.
 */
package com.garreto.fastfacts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garreto.fastfacts.model.Article;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.ListIterator;

public class MainActivity extends AppCompatActivity {

    Realm realm;
    SharedPreferences preferences;
    /**
     * Index-aligned with the recent-list rows; an entry that fails to parse keeps the default 0.
     */
    int[] recentFactIDs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        startAmplitude();
        setTopBar();
        openPreferences();
        try {
            // Uses the preferences opened in the previous step to compare archive hashes.
            moveDatabase();
        }
        catch (IOException e) {
            for (int x = 0; x < e.getStackTrace().length; x++) {
                Log.e("MainActivity", e.getStackTrace()[x].toString());
            }
        }
        // Runs after extraction so Realm opens the newly written file.
        openDatabase();
        updateRecentlyViewedFacts();
        activateSearchBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the recent list on every return to this screen.
        updateRecentlyViewedFacts();
    }

    @Override
    protected void onDestroy() {
        // Matches Realm.getInstance in onCreate, so a recreated screen leaves no instance open.
        realm.close();
        super.onDestroy();
    }

    private void startAmplitude() {
        AnalyticsTracker.setup(this, this.getApplication());
    }

    private void setTopBar() {
        setSupportActionBar((Toolbar) findViewById(R.id.splash_top_bar));
    }

    public void openPreferences() {
        String accessString = Config.getPrefsName();
        preferences = getSharedPreferences(accessString, MODE_PRIVATE);
    }

    public void moveDatabase() throws IOException {
        final DatabaseMover mover = new DatabaseMover(preferences, this);
        mover.move();
    }

    public void openDatabase() {
        RealmConfiguration config = Config.getRealmConfig(this);
        realm = Realm.getInstance(config);
    }

    public Intent getNewArticleIntent() {
        return new Intent(this, ArticleView.class);
    }

    public void updateRecentlyViewedFacts() {
        String articlesLocation = Config.getRecentFactsLocation();
        String fullStr = preferences.getString(articlesLocation, "");
        // An empty preference still yields one entry; it fails to parse, so the list shows one
        // blank row with ID 0.
        String[] IDs = fullStr.split(",");
        String[] articleStrings = new String[IDs.length];
        recentFactIDs = new int[IDs.length];
        for (int x = 0; x < IDs.length; x++) {
            try {
                int ID = Integer.parseInt(IDs[x]);
                RealmResults<Article> realmResults = realm.where(Article.class)
                        .equalTo("articleNumber", ID)
                        .findAll();
                ListIterator<Article> itr = realmResults.listIterator();
                // Stored before the lookup, so a number with no article still opens by that number
                // when tapped.
                recentFactIDs[x] = ID;
                if (!itr.hasNext()) {
                    // Falls back to the raw text, so a missing article shows as its bare number.
                    articleStrings[x] = IDs[x];
                    continue;
                }
                Article article = itr.next();
                // Rows read like "7. Title", with a period where the other lists use a colon.
                articleStrings[x] = (ID + ". " + article.getTitle());
            }
            catch (Exception e) {
                articleStrings[x] = IDs[x];
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.row_layout,R.id.listText, articleStrings);
        ListView listView = (ListView) findViewById(R.id.recent_list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                try {
                                                    Intent intent = getNewArticleIntent();
                                                    // position indexes recentFactIDs, which has one slot
                                                    // for each displayed string.
                                                    intent.putExtra("articleID", String.valueOf(recentFactIDs[position]));
                                                    intent.putExtra("activeTab", "Recent");
                                                    startActivity(intent);
                                                } catch (Exception e) {
                                                    Log.e("info", "Could not load article");
                                                }
                                            }
                                        }
        );

    }


    public void openSearch(TextView view) {
        Intent intent = new Intent(this, ArticleSearch.class);
        // String.valueOf turns the view's CharSequence into the String sent as the "query" extra.
        String query = String.valueOf(view.getText());
        intent.putExtra("query", query);
        startActivity(intent);
    }

    public void loadAboutFastFacts(View view) {
        Intent intent = new Intent(this, AboutFastFacts.class);
        startActivity(intent);
    }

    public void goToFactsList(View view) {
        Intent intent = new Intent(this, FastFactsList.class);
        startActivity(intent);
    }

    public void goToSubjectList(View view) {
        Intent intent = new Intent(this, SubjectList.class);
        startActivity(intent);
    }

    public void goToBookmarks(View view) {
        Intent intent = new Intent(this, BookmarkedList.class);
        startActivity(intent);
    }

    public void goToSettings(View view) {
        Intent intent = new Intent(this, Settings.class);
        startActivity(intent);
    }

    public void goToRandomFact(View view) {
        double count = realm.where(Article.class).count();
        double multiplier = Math.random();
        Intent intent = new Intent(this, ArticleView.class);
        // Math.random is in [0,1), so the number runs from 1 to count: with 120 articles, 0.5
        // gives 60 + 1 = 61 and 0.999 gives 119 + 1 = 120.
        intent.putExtra("articleID", String.valueOf((int)(multiplier * count) + 1));
        intent.putExtra("activeTab", "Random");
        startActivity(intent);
    }

    public void activateSearchBar() {
        final EditText et = (EditText)findViewById(R.id.search_bar);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action with non-empty text opens FastFactsList, whose search bar
                // reads the "query" extra; returning false otherwise leaves the key to default
                // handling.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    String query = v.getText().toString();
                    if(!query.equals("")) {
                        Intent intent = new Intent(getContext(), FastFactsList.class);
                        intent.putExtra("query", query);
                        startActivity(intent);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Lets anonymous listeners get the activity as a context, because this inside them refers to
     * the listener.
     */
    public Context getContext() {
        return this;
    }
}
