/*
 * A Dagger factory that returns the ConnectivityManager.NetworkCallback built by the module. It
 * takes no other inputs and stores nothing between calls. A null callback from the module throws a
 * NullPointerException.
 */
package com.welrerel.feature.comment;

import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkCallbackFactory implements Factory<ConnectivityManager.NetworkCallback> {
    private final CommentFragmentModule module;

    public NetworkCallbackFactory(CommentFragmentModule module) {
        this.module = module;
    }

    @Override
    public ConnectivityManager.NetworkCallback get() {
        return provideNetworkCallback();
    }

    /**
     * Each call returns the module's current result. Registering or unregistering the callback
     * with the system happens elsewhere.
     */
    public ConnectivityManager.NetworkCallback provideNetworkCallback() {
        return Preconditions.checkNotNull(
                module.provideNetworkCallback(),
                "Cannot return null from a non-@Nullable @Provides method"
        );
    }

    public static NetworkCallbackFactory create(CommentFragmentModule module) {
        return new NetworkCallbackFactory(module);
    }
}
