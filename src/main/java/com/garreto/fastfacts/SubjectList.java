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

import com.garreto.fastfacts.model.Article;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ListIterator;

import io.realm.RealmResults;

// Shows a list of all categories with articles in Fast Facts
public class SubjectList extends GenericListActivity {
    ArrayList<String> categories;

    @Override
    protected void setTopBar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    @Override
    protected void inflateOptionsMenu(Menu menu) {}

    @Override
    protected boolean handleOptionsClick(MenuItem item) {
        return false;
    } // don't do anything

    @Override
    protected void extractPrefs(){}

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        updateCategories();
    }

    private Intent getSubjectIntent(){
        // intent for opening up a new FactsForSubject view
        return new Intent(this, FactsForSubject.class);
    }

    private String[] getCategories(Article art){
        // One article can belong to several categories, separated by ";". For example,
        // "Heart;Lungs" lists the article under both. Pieces are not trimmed, so "A; B" yields "
        // B".
        return art.getCategory().split(";");
    }

    public void updateCategories(){
        // Method for updating the category list
        categories = new ArrayList<>(); // list of categories displayed on screen
        RealmResults<Article> results  = realm.where(Article.class).findAll(); // all the articles in the database
        ListIterator<Article> resultsIter = results.listIterator();
        
        // Get categories
        while (resultsIter.hasNext()){
            Article curArt = resultsIter.next();

            for (String cat : getCategories(curArt)){
                // Matching is exact and case-sensitive, so "Heart" and "heart" appear as separate
                // entries.
                if (!categories.contains(cat)){ // add the category only if it is not yet present
                    categories.add(cat);
                }
            }

        }
        // Sorting uses natural String order, which puts uppercase letters before lowercase.
        Collections.sort(categories);

        // Set up list of categories
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.row_layout, R.id.listText, categories);
        ListView lv = (ListView) findViewById(R.id.generic_list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> subjectListView, View item, int position, long id) {
                Intent subject = getSubjectIntent();
                // position indexes the same list the adapter shows, because both are set in this
                // call.
                subject.putExtra("category", categories.get(position));
                startActivity(subject);
            }
        } );
    }
}
