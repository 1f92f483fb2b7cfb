/*
 * Sends debug and error lines to Logcat under one tag, Appollution.
 */
package daltara.max.appollution.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "Appollution";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
