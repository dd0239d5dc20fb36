package com.garreto.fastfacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.ListView;

import com.amplitude.api.Amplitude;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts the screens as the app joins them: MainActivity first, then the intents each screen
 * starts.
 */
final class Screens {

    static MainActivity startMain() {
        // FileProvider caches each authority's root statically; each test has a new files directory.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The analytics server is not reachable here; events stay in the SDK's local store.
        Amplitude.getInstance().setOffline(true);
        return Robolectric.setupActivity(MainActivity.class);
    }

    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static ArticleView openArticle(String articleID, String query, String activeTab) {
        Intent intent = new Intent().putExtra("articleID", articleID)
                .putExtra("query", query).putExtra("activeTab", activeTab);
        return Robolectric.buildActivity(ArticleView.class, intent).setup().get();
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
            rows.add(String.valueOf(list.getItemAtPosition(i)));
        }
        return rows;
    }

    /** Waits for the Searcher threads to post their rows, and for the first row to be expected. */
    static List<String> awaitRows(ListView list, String firstRow) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> rows = rows(list);
            if (!rows.isEmpty() && rows.get(0).equals(firstRow)) {
                return rows;
            }
            Thread.sleep(10);
        }
        return rows(list);
    }

    private Screens() {
    }
}
