/*
 * Checks that opening, bookmarking and sharing an article record analytics events in the analytics
 * SDK's local event store. storedEvents reads that store directly through the SDK client's private
 * database helper. The test polls it until the four expected events arrive, then checks their
 * order and properties.
 */
package com.garreto.fastfacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** The newest events in the SDK's own local store, oldest first. */
    private static List<JSONObject> storedEvents(int newest) throws Exception {
        // The helper field is private to the SDK client, so it is read by reflection from the
        // shared instance.
        Field field = AmplitudeClient.class.getDeclaredField("dbHelper");
        field.setAccessible(true);
        SQLiteOpenHelper store = (SQLiteOpenHelper) field.get(Amplitude.getInstance());
        List<JSONObject> events = new ArrayList<>();
        // The inner query takes the highest ids and the outer one sorts them ascending, so with
        // newest set to 4 the result is the last four events, oldest first.
        try (Cursor cursor = store.getReadableDatabase().rawQuery(
                "SELECT event FROM (SELECT id, event FROM events ORDER BY id DESC LIMIT ?) ORDER BY id",
                new String[] {String.valueOf(newest)})) {
            while (cursor.moveToNext()) {
                events.add(new JSONObject(cursor.getString(0)));
            }
        }
        return events;
    }

    @Test
    public void articleEventsReachTheSdkStore() throws Exception {
        Screens.startMain();
        ArticleView article = Screens.openArticle("6", "bones", "Categories");
        shadowOf(article).clickMenuItem(R.id.action_bookmark);
        shadowOf(article).clickMenuItem(R.id.action_share);

        String[] expected = {"article_opened", "search_initiated", "article_bookmarked", "article_shared"};
        List<JSONObject> events = storedEvents(4);
        // Events can reach the store after the clicks return. This waits up to 500 rounds of 10
        // ms, about five seconds, until there are four events and the fourth is the share.
        for (int i = 0; i < 500 && (events.size() < 4 || !events.get(3).getString("event_type").equals("article_shared")); i++) {
            Thread.sleep(10);
            events = storedEvents(4);
        }
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], events.get(i).getString("event_type"));
            assertEquals("6", events.get(i).getJSONObject("event_properties").getString("articleNumber"));
        }
        assertEquals("Categories", events.get(0).getJSONObject("event_properties").getString("activeTab"));
        assertEquals("bones", events.get(1).getJSONObject("event_properties").getString("searchTerm"));
    }
}
