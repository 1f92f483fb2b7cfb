/*
 * Stand-in for Google Analytics' Tracker: it keeps the tracker configuration it was made from and
 * sends nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {
    final int configResId;

    Tracker(int configResId) {
        this.configResId = configResId;
    }
}
