/*
 * Supplies a ConnectivityManager by giving the Application to
 * AppModule.provideConnectivityManager. Dagger's Factory extends Provider, so an instance can
 * serve as the Provider<ConnectivityManager> that NetworkMonitorFactory accepts.
 */
package com.welrerel.di;

import android.app.Application;
import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectivityManagerFactory implements Factory<ConnectivityManager> {
    private final AppModule module;
    private final Provider<Application> applicationProvider;

    public ConnectivityManagerFactory(AppModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    /**
     * The Application is resolved on each call before the module runs; a null manager throws
     * NullPointerException rather than being handed on.
     */
    @Override
    public ConnectivityManager get() {
        return Preconditions.checkNotNull(module.provideConnectivityManager(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ConnectivityManagerFactory create(AppModule module, Provider<Application> applicationProvider) {
        return new ConnectivityManagerFactory(module, applicationProvider);
    }
}
