/*
 * Supplies a ConnectionManager by resolving an Android ConnectivityManager and passing it to
 * AppModule.provideConnectionManager; ConnectivityManagerFactory in this package produces that
 * input type from the Application.
 */
package com.welrerel.di;

import android.net.ConnectivityManager;

import com.welrerel.app.ConnectionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkMonitorFactory implements Factory<ConnectionManager> {
    private final AppModule module;
    private final Provider<ConnectivityManager> connectivityManagerProvider;

    public NetworkMonitorFactory(AppModule module, Provider<ConnectivityManager> connectivityManagerProvider) {
        this.module = module;
        this.connectivityManagerProvider = connectivityManagerProvider;
    }

    /**
     * The ConnectivityManager is fetched on each call before the module runs, so an exception
     * there skips the module call; a null result throws NullPointerException.
     */
    @Override
    public ConnectionManager get() {
        return Preconditions.checkNotNull(module.provideConnectionManager(connectivityManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static NetworkMonitorFactory create(AppModule module, Provider<ConnectivityManager> connectivityManagerProvider) {
        return new NetworkMonitorFactory(module, connectivityManagerProvider);
    }
}
