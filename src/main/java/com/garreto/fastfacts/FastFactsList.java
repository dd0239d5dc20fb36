/*
 * Shows every article and filters the list as the user types in the search bar.
 * initializeLocalValues wraps each Realm article, sorted by number, in an ArticleBase. Each search
 * then starts a Searcher on a new thread with those articles, this activity, a fresh ID and the
 * query. updateListNoQuery and updateListForQuery each install an adapter and a click handler on
 * the list. lastSearcherID rises with every launched search, so the latest search holds the
 * highest ID, readable through getLastSearcherID.
 */
package com.garreto.fastfacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.garreto.fastfacts.model.Article;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Map;

public class FastFactsList extends BaseActivity {

    ArrayList<String> articleTitles;
    ArrayList<Integer> articleNumbers;
    ArrayList<ArticleBase> articles;
    String query;
    Searcher searcher;
    int lastSearcherID;
    Map<ArticleBase, Integer> articleWeights;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede updateTitles, which hands the articles list to the Searcher.
        initializeLocalValues();
        updateTitles();
        activateSearchBar();
    }

    @Override
    protected void setMainView() {
        setContentView(R.layout.layout_all_facts);
    }

    @Override
    protected void setTopBar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    @Override
    protected void inflateOptionsMenu(Menu menu) {

    }

    @Override
    protected boolean handleOptionsClick(MenuItem item) {
        return false;
    }

    @Override
    protected void extractPrefs() {

    }

    private void initializeLocalValues() {
        query = "";
        lastSearcherID = 0;
        articles = new ArrayList<>();
        RealmResults<Article> realmResults = realm.where(Article.class)
                .findAllSorted("articleNumber");
        for (Article realmArticle : realmResults
                ) {
            ArticleBase article = new ArticleBase(realmArticle);
            articles.add(article);
        }
    }

    private Intent getNewArticleIntent() {
        return new Intent(this, ArticleView.class);
    }

    public void updateListNoQuery(ArrayList<String> titles) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.row_layout,R.id.listText, titles);
        ListView listView = (ListView) findViewById(R.id.generic_list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = getNewArticleIntent();
                // Maps a row position to an article number by adding one: the first row, position
                // 0, opens article "1".
                intent.putExtra("articleID", String.valueOf(position+1));
                intent.putExtra("activeTab", "All Fast Facts");
                startActivity(intent);
            }
        });
    }

    public void updateListForQuery(ArrayList<String> titles, final ArrayList<Integer> numbers) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.row_layout,R.id.listText, titles);
        ListView listView = (ListView) findViewById(R.id.generic_list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = getNewArticleIntent();
                    intent.putExtra("articleID", String.valueOf(numbers.get(position)));
                    // Reads the query field at click time, so the article gets the search text
                    // current at that moment.
                    intent.putExtra("query", query);
                    intent.putExtra("activeTab", "All Fast Facts");
                    startActivity(intent);
                }
                catch (Exception e) {
                    Log.e("ERROR", "Problem opening list item click");
                }
            }
        });
    }

    public void updateTitles() {
        lastSearcherID++;
        Searcher searcher = new Searcher(articles, getThis(), lastSearcherID, query);
        // The search runs off the UI thread, and this method returns before it finishes.
        new Thread(searcher).start();
    }

    public int getLastSearcherID() {
        return lastSearcherID;
    }

    public void activateSearchBar() {
        final EditText et = (EditText)findViewById(R.id.search_bar);
        et.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                query = et.getText().toString();
                // afterTextChanged runs after every edit, so each edit starts its own search with
                // a higher ID than any before.
                lastSearcherID++;
                searcher = new Searcher(articles, getThis(), lastSearcherID, query);
                new Thread(searcher).start();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count){}
        });
        String passedQuery = getIntent().getStringExtra("query");
        if(passedQuery != null) {
            query = passedQuery;
            // setText also fires the watcher above, which starts a search, and updateTitles then
            // starts one more with the next ID.
            et.setText(query);
            updateTitles();
        }
    }

    /**
     * Lets the anonymous watcher pass the activity, because this inside it refers to the watcher.
     */
    public FastFactsList getThis() {
        return this;
    }
}
