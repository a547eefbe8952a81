/*
 * Builds the UserZoneAdapter from one Glide RequestOptions and a Glide RequestManager by passing
 * both to the module's provideImagePresenter. The value produced is the adapter type, not a
 * presenter.
 */
package com.welrerel.feature.userzone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserZoneModuleProvidePresenterFactory implements Factory<UserZoneAdapter> {
    private final UserZoneModule module;
    private final Provider<com.bumptech.glide.request.RequestOptions> optionsProvider;
    private final Provider<com.bumptech.glide.RequestManager> requestManagerProvider;

    public UserZoneModuleProvidePresenterFactory(UserZoneModule module, Provider<com.bumptech.glide.request.RequestOptions> optionsProvider
            , Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
        this.module = module;
        this.optionsProvider = optionsProvider;
        this.requestManagerProvider = requestManagerProvider;
    }

    @Override
    public UserZoneAdapter get() {
        return providePresenter();
    }

    public UserZoneAdapter providePresenter() {
        // The options are read before the request manager, matching the module's parameter order.
        // Both are fetched on every get(), and a null from the module throws NullPointerException
        // with this message.
        return Preconditions.checkNotNull(
                module.provideImagePresenter(optionsProvider.get(), requestManagerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserZoneModuleProvidePresenterFactory create(
            UserZoneModule module, Provider<com.bumptech.glide.request.RequestOptions> optionsProvider
            , Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
        return new UserZoneModuleProvidePresenterFactory(module, optionsProvider, requestManagerProvider);
    }

}
