/*
 * Stand-in for Fabric's Crashlytics, which no registry serves: it logs the keys that the app sets
 * and sends nothing.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    /**
     * Real Crashlytics keeps this key with later crash reports, while the stub only writes it to
     * logcat.
     */
    public static void setString(String key, String value) {
        Log.d("Crashlytics", key + "=" + value);
    }
}
