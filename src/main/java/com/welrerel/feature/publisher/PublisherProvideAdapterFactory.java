/*
 * Builds a PublisherAdapter for Dagger by taking a Glide RequestOptions and a RequestManager from
 * their providers and passing both to PublisherModule.providePublisherAdapter. The factory holds
 * only the module and the two providers. Every get() resolves both providers again and calls the
 * module again.
 */
package com.welrerel.feature.publisher;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PublisherProvideAdapterFactory implements Factory<PublisherAdapter> {
    private final PublisherModule module;

    private final Provider<com.bumptech.glide.request.RequestOptions> glideRequestOptionsProvider;

    private final Provider<com.bumptech.glide.RequestManager> glideRequestManagerProvider;

    public PublisherProvideAdapterFactory(PublisherModule module,
                                          Provider<com.bumptech.glide.request.RequestOptions> glideRequestOptionsProvider,
                                          Provider<com.bumptech.glide.RequestManager> glideRequestManagerProvider) {
        this.module = module;
        this.glideRequestOptionsProvider = glideRequestOptionsProvider;
        this.glideRequestManagerProvider = glideRequestManagerProvider;
    }

    @Override
    public PublisherAdapter get() {
        // Java evaluates arguments left to right, so the options provider runs before the request
        // manager provider. A null from the module throws NullPointerException with the message
        // shown, so it never reaches the injection site.
        return Preconditions.checkNotNull(
                module.providePublisherAdapter(glideRequestOptionsProvider.get(), glideRequestManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PublisherProvideAdapterFactory create(PublisherModule module,
                                                        Provider<com.bumptech.glide.request.RequestOptions> glideRequestOptionsProvider,
                                                        Provider<com.bumptech.glide.RequestManager> glideRequestManagerProvider) {
        return new PublisherProvideAdapterFactory(module, glideRequestOptionsProvider, glideRequestManagerProvider);
    }
}
