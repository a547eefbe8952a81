/*
 * Thin wrappers over android.util.Log, one per level, where log() writes at verbose level.
 */
package com.quadeno.zalo.zmediaplayer.ads.util;

import android.util.Log;

/** The ad view's log. */
public final class AdLog {
    private AdLog() {
    }

    public static void debug(String tag, String message) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    /**
     * Same verbose level, with the throwable also passed to Log.
     */
    public static void log(String tag, String message, Throwable t) {
        Log.v(tag, String.valueOf(message), t);
    }
}
