/*
 * Shows the articles whose category matches the one passed in the starting intent, as "number:
 * title" rows in article-number order, and opens a tapped one in ArticleView. onCreate reads the
 * extra and sets the header before updateTitles, because the filter is built from that category.
 * articleTitles and articleIDs are filled together, so a row position gives its article number.
 */
package com.garreto.fastfacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garreto.fastfacts.model.Article;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.ListIterator;

public class FactsForSubject extends GenericListActivity {

    ArrayList<String> articleTitles;
    ArrayList<Integer> articleIDs;
    String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because updateTitles reads category.
        getExtras();
        updateTitles();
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

    private void getExtras() {
        category = getIntent().getStringExtra("category");
        setListName(category);
    }

    private void setListName(String category) {
        TextView header = (TextView) findViewById(R.id.list_name);
        header.setText("Facts in category " + category);
    }

    private Intent getNewArticleIntent() {
        return new Intent(getContext(), ArticleView.class);
    }

    private boolean shouldInclude(Article article, String cat) {
        // Both names pass through Core.compressCategoryName and are lowercased, and the test is
        // containment, so the wanted category can also match part of a longer article category.
        return (Core.compressCategoryName(article.getCategory()).toLowerCase().contains(cat.toLowerCase()));
    }

    public void updateTitles() {
        articleTitles = new ArrayList<>();
        articleIDs = new ArrayList<>();
        RealmResults<Article> realmResults = realm.where(Article.class)
                .findAllSorted("articleNumber");
        ListIterator<Article> itr = realmResults.listIterator();
        // Compressed once here; shouldInclude still lowercases it for each article.
        String cat = Core.compressCategoryName(category);
        while (itr.hasNext()) {
            Article article = itr.next();
            if(shouldInclude(article, cat)) {
                articleTitles.add(article.getArticleNumber() + ": " + article.getTitle());
                articleIDs.add(article.getArticleNumber());
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                R.layout.row_layout,R.id.listText, articleTitles);
        ListView listView = (ListView) findViewById(R.id.generic_list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = getNewArticleIntent();
                // position indexes articleIDs, which lines up with the rows because both lists
                // gain entries together.
                intent.putExtra("articleID", String.valueOf(articleIDs.get(position)));
                intent.putExtra("activeTab", "Categories");
                startActivity(intent);
            }
        });
    }
}
