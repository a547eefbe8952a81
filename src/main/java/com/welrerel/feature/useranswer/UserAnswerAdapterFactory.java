/*
 * Supplies UserAnswerAdapter instances to Dagger by calling UserAnswerModule.provideAdapter with a
 * Glide RequestOptions and RequestManager. The module and both providers are fixed at
 * construction. Each get() fetches fresh values from the two providers before building, then
 * checks the result for null.
 */
package com.welrerel.feature.useranswer;

import javax.inject.Provider;

public final class UserAnswerAdapterFactory implements dagger.internal.Factory<UserAnswerAdapter> {
    private final UserAnswerModule module;
    private final Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider;
    private final Provider<com.bumptech.glide.RequestManager> requestManagerProvider;

    public UserAnswerAdapterFactory(UserAnswerModule module,
                                    Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider,
                                    Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
        this.module = module;
        this.requestOptionsProvider = requestOptionsProvider;
        this.requestManagerProvider = requestManagerProvider;
    }

    @Override
    public UserAnswerAdapter get() {
        return provideAdapter();
    }

    /**
     * The options provider is asked before the manager provider. Nothing is cached here, so two
     * get() calls give two module calls. A null adapter ends in a NullPointerException carrying
     * the message below.
     */
    public UserAnswerAdapter provideAdapter() {
        return dagger.internal.Preconditions.checkNotNull(
                module.provideAdapter(requestOptionsProvider.get(), requestManagerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static UserAnswerAdapterFactory create(UserAnswerModule module,
                                                  Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider,
                                                  Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
        return new UserAnswerAdapterFactory(module, requestOptionsProvider, requestManagerProvider);
    }
}
