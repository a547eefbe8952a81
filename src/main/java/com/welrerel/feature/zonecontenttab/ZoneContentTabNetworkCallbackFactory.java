/*
 * Supplies a ConnectivityManager.NetworkCallback from the module's no-argument
 * provideNetworkCallback(), calling it anew on each get() or provide(). If the module hands out a
 * new callback each time, every injected fragment holds its own. A null result raises
 * NullPointerException.
 */
package com.welrerel.feature.zonecontenttab;

import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ZoneContentTabNetworkCallbackFactory implements Factory<ConnectivityManager.NetworkCallback> {
    private final ZoneContentTabModule module;

    @Override public ConnectivityManager.NetworkCallback get() {
        return provide();
    }

    public ZoneContentTabNetworkCallbackFactory(ZoneContentTabModule module) {
        this.module = module;
    }

    public ConnectivityManager.NetworkCallback provide() {
        return Preconditions.checkNotNull(module.provideNetworkCallback(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ZoneContentTabNetworkCallbackFactory create(ZoneContentTabModule module) {
        return new ZoneContentTabNetworkCallbackFactory(module);
    }
}
