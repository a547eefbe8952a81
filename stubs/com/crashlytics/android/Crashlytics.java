// Stand-in for the Crashlytics crash-reporting service (not served): nothing is sent; logged exceptions and
// keys go to the log.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logged exception", throwable);
    }

    public static void setString(String key, String value) {
        Log.d(TAG, key + "=" + value);
    }
}
