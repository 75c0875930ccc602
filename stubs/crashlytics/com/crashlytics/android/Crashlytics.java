package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash-reporting SDK, which is not served here. It sends nothing
 * anywhere: the keys that the app sets are only written to the log.
 */
public class Crashlytics {

    public static void setString(String key, String value) {
        // Real Crashlytics attaches a key set here to later crash reports.
        Log.d("Crashlytics", key + " = " + value);
    }
}
