/*
 * Sets up a search results screen. It inflates the generic list layout, installs the toolbar,
 * reads the query from the launching intent, writes that query into the list header, and opens a
 * Realm instance that onDestroy closes.
 */
package com.garreto.fastfacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.garreto.fastfacts.model.Article;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Map;

public class ArticleSearch extends AppCompatActivity {

	String query;
	Map<Article, Integer> articleWeights;
	ArrayList<Integer> articleNumbers;
	Realm realm;
    ArrayList<String> articleTitles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.list_generic);
        setTopBar();
        // getExtras must run before setListName, otherwise the header reads a null query and shows
        // "Search results for null".
        getExtras();
        setListName();
        openRealm();
	}

    private void setTopBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void getExtras() {
        query = getIntent().getStringExtra("query");
    }

    private void setListName() {
        TextView listHeader = (TextView) findViewById(R.id.list_name);
        // The header is built by plain concatenation, so a query of "mars" shows "Search results
        // for mars".
        listHeader.setText("Search results for " + query);
    }

    private void openRealm() {
        realm = Realm.getInstance(Config.getRealmConfig(this));
    }

    @Override
    protected void onDestroy() {
        // Matches Realm.getInstance in onCreate, so a recreated screen leaves no instance open.
        realm.close();
        super.onDestroy();
    }


    private Intent getNewArticleIntent() {
        Intent i = new Intent(this, ArticleView.class);
        return i;
    }
}
