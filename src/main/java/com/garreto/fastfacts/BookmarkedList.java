/*
 * Lists bookmarked articles read from the comma-separated bookmark preference, shows each as
 * "number: title", opens a tapped one in ArticleView and removes one through a long-press context
 * menu. getBookmarkedList parses the stored IDs and empties the row lists, and updateList then
 * looks each ID up in Realm and appends rows. The two must run in that order on create, on resume
 * and after each removal. rowIDs and articleTitles grow together and share positions with the list
 * rows, while articleIDs also keeps IDs that have no matching article.
 */
package com.garreto.fastfacts;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garreto.fastfacts.model.Article;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.ListIterator;

public class BookmarkedList extends GenericListActivity {
    ArrayList<String> articleTitles;
    /**
     * Every parsed ID, including ones with no matching article; removeBookmark rewrites the
     * preference from this list.
     */
    ArrayList<Integer> articleIDs;
    /**
     * Only IDs whose article was found, index-aligned with articleTitles so a row position maps
     * straight to its article number.
     */
    ArrayList<Integer> rowIDs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            activateContextMenu();
            getBookmarkedList();
            updateList();
        }
        catch (Exception e) {
            // Any setup failure is only logged, and onResume, which runs right after onCreate,
            // loads the list again.
            Log.e("BookmarkedList", "Could not load bookmarks");
        }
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

    private void activateContextMenu() {
        ListView listView = (ListView) findViewById(R.id.generic_list);
        registerForContextMenu(listView);
    }

    private void getBookmarkedList() {
        String bookmarksLocation = Config.getBookmarkedFactsLocation();
        String bookmarkedFactsStr = prefs.getString(bookmarksLocation, "");
        // An empty preference gives one empty entry, which fails to parse below and is only
        // logged.
        String[] bookmarkedFacts = bookmarkedFactsStr.split(",");
        articleIDs = new ArrayList<>(0);
        for (int x = 0; x < bookmarkedFacts.length; x++) {
            try{
                int val = Integer.parseInt(bookmarkedFacts[x]);
                articleIDs.add(val);
            }
            catch (NumberFormatException e) {
                Log.i("BookmarkedList", "Encounted non-parsable string " + bookmarkedFacts[x]);
            }
        }
        // Reset here rather than in updateList, which only appends; calling updateList twice
        // without this would repeat every row.
        articleTitles = new ArrayList<>(articleIDs.size());
        rowIDs = new ArrayList<>(articleIDs.size());
    }

    @Override
    public void onResume()
    {  // After a pause OR at startup
        super.onResume();
        getBookmarkedList();
        updateList();
    }

    private Intent getNewArticleIntent() {
        return new Intent(getContext(), ArticleView.class);
    }

    private void setListeners(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = getNewArticleIntent();
                String articleNumStr = String.valueOf(rowIDs.get(position));
                intent.putExtra("articleID", articleNumStr);
                intent.putExtra("activeTab", "Bookmarks");
                startActivity(intent);
            }
        });
    }

    private void updateList() {
        for (int x = 0; x < articleIDs.size(); x++) {
            int articleNum = articleIDs.get(x);
            Log.d("BookmarkedList", "articleNum = " + articleNum);
            RealmResults<Article> realmResults = realm.where(Article.class)
                    .equalTo("articleNumber", articleNum)
                    .findAll();
            ListIterator<Article> itr = realmResults.listIterator();
            // Only the first match is used; an ID without an article gets no row and no rowIDs
            // entry.
            if (itr.hasNext()) {
                Article article = itr.next();
                String name = (article.getArticleNumber() + ": " + article.getTitle());
                articleTitles.add(name);
                rowIDs.add(articleNum);
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                R.layout.row_layout,R.id.listText, articleTitles);
        ListView listView = (ListView) findViewById(R.id.generic_list);
        listView.setAdapter(adapter);

        // Each rebuild installs a new adapter and a new click listener on the same list view.
        setListeners(listView);
    }

    private void removeBookmark(int articleID) {
        // Boxing makes this call remove(Object) and drop the value; a plain int would call
        // remove(int) and delete by index.
        articleIDs.remove(new Integer(articleID));
        Integer[] IDs = new Integer[(articleIDs.size())];
        articleIDs.toArray(IDs);
        String bookmarks = "";
        // Joins with no trailing comma: [3, 7, 9] minus 7 stores "3,9", and an emptied list stores
        // "". Entries that failed to parse earlier are not written back.
        for (int x = 0; x < IDs.length - 1; x++) {
            bookmarks = bookmarks + IDs[x].toString() + ",";
        }
        if( IDs.length > 0 ) {
            bookmarks = bookmarks +  IDs[IDs.length - 1];
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Config.getBookmarkedFactsLocation(), bookmarks);
        editor.apply();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only the bookmark list gets the removal menu.
        if (v.getId()==R.id.generic_list) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_bookmarked_list, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        switch(item.getItemId()) {
            case R.id.remove_bookmark:
                // The long-pressed row's position indexes rowIDs to find its article number.
                removeBookmark(rowIDs.get(info.position));
                getBookmarkedList();
                updateList();

                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }
}
