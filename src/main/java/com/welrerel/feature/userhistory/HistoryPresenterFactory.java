/*
 * Builds the UserHistoryAdapter for the history list from Glide request options and a Glide
 * RequestManager, both taken from their providers when get() runs. HistoryModule constructs the
 * adapter. A null result raises a NullPointerException, and nothing is cached between calls.
 */
package com.welrerel.feature.userhistory;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HistoryPresenterFactory
        implements Factory<UserHistoryAdapter> {
    private final HistoryModule module;
    private final Provider<RequestOptions> requestOptions;
    private final Provider<RequestManager> glideManager;

    public HistoryPresenterFactory(HistoryModule historyModule,
            Provider<RequestOptions> requestOptions,
            Provider<RequestManager> glideManager) {
        module = historyModule;
        this.requestOptions = requestOptions;
        this.glideManager = glideManager;
    }

    @Override
    public UserHistoryAdapter get() {
        return provideHistoryPresenter();
    }

    public UserHistoryAdapter provideHistoryPresenter() {
        // Unlike the comment adapter, this one gets no placeholder drawables, only the options and
        // the manager, in that order.
        return Preconditions.checkNotNull(module.provideHistoryAdapter(
                requestOptions.get(), glideManager.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static HistoryPresenterFactory create(HistoryModule historyModule,
            Provider<RequestOptions> requestOptions,
            Provider<RequestManager> glideManager) {
        return new HistoryPresenterFactory(historyModule, requestOptions, glideManager);
    }
}
