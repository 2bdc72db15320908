// Stands in for play-services-analytics' GoogleAnalytics (its -impl parts are not served): reports nothing.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }

    /**
     * Ignores trackingId; the library's Tracker sends hits under that ID.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
