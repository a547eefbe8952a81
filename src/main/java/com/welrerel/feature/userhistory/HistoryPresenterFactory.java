package com.welrerel.feature.userhistory;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Produces a UserHistoryAdapter, not a presenter, and builds a new one on each get().
 */
public final class HistoryPresenterFactory
        implements Factory<UserHistoryAdapter> {
    private final HistoryModule module;
    private final Provider<RequestOptions> requestOptions;
    private final Provider<RequestManager> glideManager;

    public HistoryPresenterFactory(HistoryModule historyModule,
            Provider<RequestOptions> provider,
            Provider<RequestManager> provider2) {
        module = historyModule;
        requestOptions = provider;
        glideManager = provider2;
    }

    @Override
    public UserHistoryAdapter get() {
        return provideHistoryPresenter();
    }

    /**
     * Both providers are queried on every call. A null adapter from the module throws
     * NullPointerException.
     */
    public UserHistoryAdapter provideHistoryPresenter() {
        return Preconditions.checkNotNull(module.provideHistoryAdapter(
                requestOptions.get(), glideManager.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static HistoryPresenterFactory create(HistoryModule historyModule,
            Provider<RequestOptions> provider,
            Provider<RequestManager> provider2) {
        return new HistoryPresenterFactory(historyModule, provider, provider2);
    }
}
