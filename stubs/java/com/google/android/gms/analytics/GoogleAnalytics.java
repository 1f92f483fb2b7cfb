/*
 * Stand-in for Google Analytics (play-services-analytics), whose served versions can't run beside
 * Firebase here: one instance a process, handing out trackers and sending nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The library reads the tracker's settings from this XML resource, while the stub only stores
     * the id.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
