/*
 * Builds the PollAdapter for the user poll feature from two Glide RequestOptions and a Glide
 * RequestManager, passing them to the module's provideAdapter. All three providers are read
 * eagerly on each get(). The result is then null-checked, and a null raises NullPointerException
 * with the stated message.
 */
package com.welrerel.feature.userpoll;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserPollModuleProvidePresenterFactory implements Factory<PollAdapter> {
    private final UserPollModule module;
    /**
     * Both option providers have the same type, RequestOptions, so only their order tells them
     * apart. The cover options go first and the avatar options second, matching the first and
     * second parameters of provideAdapter.
     */
    private final Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptionsProvider;
    private final Provider<com.bumptech.glide.request.RequestOptions> avatarRequestOptionsProvider;
    private final Provider<com.bumptech.glide.RequestManager> requestManagerProvider;

    public UserPollModuleProvidePresenterFactory(UserPollModule module, Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptionsProvider,
                                                 Provider<com.bumptech.glide.request.RequestOptions> avatarRequestOptionsProvider, Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
        this.module = module;
        this.coverRequestOptionsProvider = coverRequestOptionsProvider;
        this.avatarRequestOptionsProvider = avatarRequestOptionsProvider;
        this.requestManagerProvider = requestManagerProvider;
    }

    @Override
    public PollAdapter get() {
        return providePresenter();
    }

    public PollAdapter providePresenter() {
        // Swapping the two option arguments would still compile because their types match, so keep
        // this order in line with the module's parameter list.
        return Preconditions.checkNotNull(
                module.provideAdapter(coverRequestOptionsProvider.get(), avatarRequestOptionsProvider.get(), requestManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserPollModuleProvidePresenterFactory create(UserPollModule module,
                                                               Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptionsProvider, Provider<com.bumptech.glide.request.RequestOptions> avatarRequestOptionsProvider, Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
        return new UserPollModuleProvidePresenterFactory(module, coverRequestOptionsProvider, avatarRequestOptionsProvider, requestManagerProvider);
    }

}
