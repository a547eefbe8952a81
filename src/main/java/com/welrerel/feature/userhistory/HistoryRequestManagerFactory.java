/*
 * Hands out the Glide RequestManager for the history screen by calling the module's no-argument
 * method on every get(). A null from the module becomes a NullPointerException.
 */
package com.welrerel.feature.userhistory;

import com.bumptech.glide.RequestManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HistoryRequestManagerFactory
        implements Factory<RequestManager> {
    private final HistoryModule module;

    public HistoryRequestManagerFactory(HistoryModule historyModule) {
        module = historyModule;
    }

    @Override
    public RequestManager get() {
        return provideGlideRequestManager();
    }

    public RequestManager provideGlideRequestManager() {
        // Each call returns whatever the module gives at that moment, because no instance is kept
        // here.
        return Preconditions.checkNotNull(module.provideHistoryRequestManager(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static HistoryRequestManagerFactory create(HistoryModule historyModule) {
        return new HistoryRequestManagerFactory(historyModule);
    }
}
