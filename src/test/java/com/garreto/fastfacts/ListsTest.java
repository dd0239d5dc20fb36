/*
 * Covers the list screens: all facts, typed and passed-in search, the category list and one
 * category's facts. Tests reach each screen as the app would, from MainActivity through Screens,
 * and check the row text. They then tap a row and read the article id, query and tab from the
 * started intent. Search rows are filled by background threads, so those checks wait with
 * Screens.awaitRows.
 */
package com.garreto.fastfacts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Test
    public void allFactsListsInNumberOrderAndOpensRowPlusOne() throws Exception {
        MainActivity home = Screens.startMain();
        home.goToFactsList(null);
        FastFactsList list = Screens.follow(home, FastFactsList.class);
        ListView rows = (ListView) list.findViewById(R.id.generic_list);
        // The list fills asynchronously, so this waits until article 1 is the first row.
        List<String> titles = Screens.awaitRows(rows, "1: The Sun is a star");
        assertEquals(7, titles.size());
        assertEquals("7: Your body is mostly water", titles.get(6));

        // Rows are in number order from 1, so position 3 opens article 4.
        rows.performItemClick(null, 3, 0);
        Intent intent = Screens.started(list);
        assertEquals("4", intent.getStringExtra("articleID"));
        assertEquals("All Fast Facts", intent.getStringExtra("activeTab"));
    }

    @Test
    public void typedSearchShowsBestMatchesFirstAndOpensWithQuery() throws Exception {
        Screens.startMain();
        FastFactsList list = Robolectric.setupActivity(FastFactsList.class);
        ListView rows = (ListView) list.findViewById(R.id.generic_list);
        ((EditText) list.findViewById(R.id.search_bar)).setText("water");
        assertEquals(Arrays.asList("3. Water boils at a lower heat on mountains",
                "7. Your body is mostly water", "2. The Moon causes tides"),
                Screens.awaitRows(rows, "3. Water boils at a lower heat on mountains"));

        // The tapped row opens the article it shows, not the one its position would suggest. Row 1
        // opens 7, and the query goes along.
        rows.performItemClick(null, 1, 0);
        Intent intent = Screens.started(list);
        assertEquals("7", intent.getStringExtra("articleID"));
        assertEquals("water", intent.getStringExtra("query"));
    }

    @Test
    public void searchRanksNumberThenTitleThenText() throws Exception {
        Screens.startMain();
        FastFactsList list = Robolectric.buildActivity(FastFactsList.class,
                new Intent().putExtra("query", "6")).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.generic_list);
        assertEquals(Arrays.asList("6. Adults have 206 bones", "7. Your body is mostly water"),
                Screens.awaitRows(rows, "6. Adults have 206 bones"));

        // A word found only in a title, with other case there, still finds the article.
        EditText searchBar = (EditText) list.findViewById(R.id.search_bar);
        searchBar.setText("Octopuses");
        assertEquals(Arrays.asList("4. Octopuses have three hearts"),
                Screens.awaitRows(rows, "4. Octopuses have three hearts"));
    }

    @Test
    public void categoriesAreListedOnceSortedAndOpenTheirFacts() {
        MainActivity home = Screens.startMain();
        home.goToSubjectList(null);
        SubjectList subjects = Screens.follow(home, SubjectList.class);
        ListView rows = (ListView) subjects.findViewById(R.id.generic_list);
        // Each category appears once, in alphabetical order.
        assertEquals(Arrays.asList("Animals", "Earth Science", "Human Body", "Space"), Screens.rows(rows));

        // Position 1 is Earth Science, and its list header and two facts follow.
        rows.performItemClick(null, 1, 0);
        FactsForSubject facts = Screens.follow(subjects, FactsForSubject.class);
        assertEquals("Facts in category Earth Science",
                ((TextView) facts.findViewById(R.id.list_name)).getText().toString());
        ListView factRows = (ListView) facts.findViewById(R.id.generic_list);
        assertEquals(Arrays.asList("2: The Moon causes tides", "3: Water boils at a lower heat on mountains"),
                Screens.rows(factRows));

        factRows.performItemClick(null, 0, 0);
        Intent intent = Screens.started(facts);
        assertEquals("2", intent.getStringExtra("articleID"));
        assertEquals("Categories", intent.getStringExtra("activeTab"));
    }

    @Test
    public void categoryMatchIgnoresWhiteSpaceAndCase() {
        Screens.startMain();
        FactsForSubject facts = Robolectric.buildActivity(FactsForSubject.class,
                new Intent().putExtra("category", " earth  science")).setup().get();
        assertEquals(2, ((ListView) facts.findViewById(R.id.generic_list)).getCount());
    }
}
