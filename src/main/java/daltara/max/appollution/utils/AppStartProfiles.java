/*
 * Classifies the app start by comparing the build's version code with the one kept in the
 * "Vaymaks" preferences.
 */
package daltara.max.appollution.utils;

import android.content.Context;
import android.content.SharedPreferences;

import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.BuildConfig;

public class AppStartProfiles {
    public enum AppStart {FIRST_TIME, FIRST_TIME_VERSION, NORMAL}

    /**
     * Compares this build's version code with the one stored at the last start, then stores it.
     */
    public AppStart checkAppStart() {
        SharedPreferences prefs = ApplicationMy.getAppContext().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        // -1 means no start has been stored yet.
        int lastVersionCode = prefs.getInt("LastVersionCode", -1);
        // The code is stored before the comparison, so a second call in the same build returns
        // NORMAL. A stored 4 with build 5 gives FIRST_TIME_VERSION, while a lower build gives
        // NORMAL.
        prefs.edit().putInt("LastVersionCode", BuildConfig.VERSION_CODE).apply();
        if (lastVersionCode == -1) {
            return AppStart.FIRST_TIME;
        }
        return lastVersionCode < BuildConfig.VERSION_CODE ? AppStart.FIRST_TIME_VERSION : AppStart.NORMAL;
    }
}
