/*
 * Supplies a PublisherAdapter by passing the request options and the Glide request manager from
 * two providers to FollowPublisherModule.createAdapter, and it refuses a null result.
 */
package com.welrerel.feature.onboarding.followpublisher;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FollowPublisherHelperFactory implements Factory<PublisherAdapter> {
    private final FollowPublisherModule module;
    private final Provider<RequestOptions> publisherRequestOptionsProvider;
    private final Provider<RequestManager> requestManagerProvider;

    public FollowPublisherHelperFactory(FollowPublisherModule module, Provider<RequestOptions> publisherRequestOptionsProvider, Provider<RequestManager> requestManagerProvider) {
        this.module = module;
        this.publisherRequestOptionsProvider = publisherRequestOptionsProvider;
        this.requestManagerProvider = requestManagerProvider;
    }

    @Override
    public PublisherAdapter get() {
        // Both providers are queried on every call, in argument order with the options first. Two
        // get() calls therefore make two adapters from two fresh lookups each. A null from the
        // module becomes a NullPointerException carrying the message shown.
        return Preconditions.checkNotNull(module.createAdapter(publisherRequestOptionsProvider.get(), requestManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static FollowPublisherHelperFactory create(FollowPublisherModule module, Provider<RequestOptions> publisherRequestOptionsProvider, Provider<RequestManager> requestManagerProvider) {
        return new FollowPublisherHelperFactory(module, publisherRequestOptionsProvider, requestManagerProvider);
    }

}
