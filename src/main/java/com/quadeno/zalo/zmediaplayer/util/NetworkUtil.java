/*
 * Reads the active network through ConnectivityManager for the player's checks. Each call with a
 * context stores its application context, and a null context falls back to that stored one. This
 * lets isOffline ask without a context once any other method has been called.
 */
package com.quadeno.zalo.zmediaplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state as the player's preloading and tracking read it. The last seen connectivity
 * context is kept, so isOffline() can be asked without one.
 */
public class NetworkUtil {

    /**
     * The application context, not the caller's, is kept so that a stored Activity is never held.
     */
    private static Context appContext;

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            context = appContext;
        }
        if (context == null) {
            return null;
        }
        appContext = context.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isOffline() {
        NetworkInfo info = activeNetwork(null);
        // Before any context has been seen this returns false, so an unknown state counts as
        // online.
        return appContext != null && (info == null || !info.isConnected());
    }

    /** "wifi", "mobile", "other" or "none". */
    public static String getConnectionType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // No active network and a disconnected one both map to "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }
}
