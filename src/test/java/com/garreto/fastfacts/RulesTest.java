/*
 * Checks two rules directly, without screens: the bookmark store's string format and the shake
 * detector's counting.
 */
package com.garreto.fastfacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void bookmarkStoreKeepsOneExactEntryPerArticle() {
        SharedPreferences prefs = Config.getSharedPrefs(RuntimeEnvironment.getApplication());
        BookmarkManager bookmarks = new BookmarkManager(prefs);
        bookmarks.addBookmark("7");
        bookmarks.addBookmark("3");
        // Adding 7 again changes nothing, and new ids go in front: adding 7, 3 and 5 gives
        // "5,3,7,".
        bookmarks.addBookmark("7");
        bookmarks.addBookmark("5");
        assertEquals("5,3,7,", bookmarks.getSerializedIDs());
        // Matching is by whole id, so "37" is not found even though "3" and "7" are stored.
        assertFalse(bookmarks.articleIsBookmarked("37"));

        bookmarks.removeBookmark("3");
        // After a removal, no trailing comma remains.
        assertEquals("5,7", bookmarks.getSerializedIDs());
        bookmarks.removeBookmark("7");
        bookmarks.removeBookmark("5");
        assertEquals("", bookmarks.getSerializedIDs());
        assertFalse(bookmarks.articleIsBookmarked("5"));
    }

    /**
     * Builds one accelerometer event with gravity on z and x as the sideways push, converting
     * milliseconds to the event's nanosecond timestamp.
     */
    private static void move(ShakeDetector detector, float x, long millis) {
        detector.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {x, 0f, 9.8f}).setTimestamp(millis * 1000000L).build());
    }

    @Test
    public void shakesCloseTogetherCountAndAPauseStartsAgain() {
        final List<Integer> counts = new ArrayList<>();
        ShakeDetector detector = new ShakeDetector();
        detector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake(int count) {
                counts.add(count);
            }
        });
        // A push of 5 along x comes to about 1.12 g, under the 2.7 threshold, so it is no shake;
        // 30 comes to about 3.22 g. The first strong push at 10000 ms counts 1, and the one 200 ms
        // later falls inside the 500 ms slop and is dropped. The push at 10800 counts 2. The push
        // at 20000 comes more than 3000 ms later, so the count starts again at 1.
        move(detector, 5f, 10000);
        move(detector, 30f, 10000);
        move(detector, 30f, 10200);
        move(detector, 30f, 10800);
        move(detector, 30f, 20000);
        assertEquals(List.of(1, 2, 1), counts);
    }
}
