/*
 * Sends app usage events to Amplitude through its shared singleton. setup stores the context and
 * application in static fields and then configures the client with foreground tracking. Each
 * public track method builds a JSON property object holding the article id and any extra value,
 * then hands it to trackEvent. Building and logging failures are both absorbed, so callers never
 * need to handle an analytics exception.
 */
package com.garreto.fastfacts;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.amplitude.api.Amplitude;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsTracker {
    static Context context;
    static Application application;

    public static void setup(Context context, Application application) {
        AnalyticsTracker.context = context;
        AnalyticsTracker.application = application;
        // Both fields are assigned before initialize runs, because initialize reads them instead
        // of taking parameters.
        initialize();
    }

    private static void initialize() {
        Amplitude.getInstance().initialize(context, "YOUR_AMPLITUDE_API_KEY")
               .enableForegroundTracking(application);
    }

    /**
     * The id is stored as a string under articleNumber, and callers chain further put calls onto
     * the returned object.
     */
    private static JSONObject buildWithID(String articleID) throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put("articleNumber", articleID);
        return properties;
    }

    /**
     * Any exception from the logging call is only written to the error log, so analytics cannot
     * interrupt the calling screen.
     */
    private static void trackEvent(String eventName, JSONObject properties) {
        try {
            Amplitude.getInstance().logEvent(eventName, properties);
        } catch (Exception e) {
            Log.e("AnalyticsTracker", "Could not log " + eventName);
        }
    }

    public static void trackArticleOpened(String articleID, String activeTab) {
        JSONObject properties;
        try {
            properties = buildWithID(articleID).put("activeTab", activeTab);
        } catch (JSONException e) {
            // On a JSON failure the event is still sent, just with no properties, not even the
            // article id.
            properties = new JSONObject();
        }
        trackEvent("article_opened", properties);
    }

    public static void trackSearch(String articleID, String query) {
        JSONObject properties;
        try {
            properties = buildWithID(articleID).put("searchTerm", query);
        } catch (JSONException e) {
            properties = new JSONObject();
        }
        trackEvent("search_initiated", properties);
    }

    public static void trackBookmarked(String articleID) {
        JSONObject properties;
        try {
            properties = buildWithID(articleID);
        } catch (JSONException e) {
            properties = new JSONObject();
        }
        trackEvent("article_bookmarked", properties);
    }

    public static void trackShared(String articleID) {
        JSONObject properties;
        try {
            properties = buildWithID(articleID);
        } catch (JSONException e) {
            properties = new JSONObject();
        }
        trackEvent("article_shared", properties);
    }

}
