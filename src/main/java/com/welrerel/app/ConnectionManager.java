package com.welrerel.app;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

/**
 * The device's network as the app asks about it: whether it is online (requests fail fast when not), and whether the
 * connection is mobile data (videos autoplay on Wi-Fi only when the setting says so).
 */
public class ConnectionManager {

    private final ConnectivityManager connectivityManager;

    public ConnectionManager(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public boolean isConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isNetworkAvailable() {
        return isConnected();
    }

    /** Whether the app can load: it is online. */
    public boolean isEnabled() {
        return isConnected();
    }

    public boolean isMobile() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public boolean isMobileNetwork() {
        return isMobile();
    }

    public void registerNetworkCallback(NetworkRequest request, ConnectivityManager.NetworkCallback callback) {
        connectivityManager.registerNetworkCallback(request, callback);
    }

    public void unregisterNetworkCallback(ConnectivityManager.NetworkCallback callback) {
        connectivityManager.unregisterNetworkCallback(callback);
    }
}
