/*
 * Builds a FollowPublisherAdapter from FollowPublisherModule.provideAdapter, supplying Glide
 * request options and a Glide RequestManager. Both providers are read eagerly on each provide()
 * rather than wrapped in Lazy, so the options and manager exist before the module is called.
 */
package com.welrerel.feature.followpublisher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FollowPublisherModule_ProvidePresenterFactory implements Factory<FollowPublisherAdapter> {
  private final FollowPublisherModule module;

  private final Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider;

  private final Provider<com.bumptech.glide.RequestManager> requestManagerProvider;

  public FollowPublisherModule_ProvidePresenterFactory(FollowPublisherModule module,
      Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider,
      Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
    this.module = module;
    this.requestOptionsProvider = requestOptionsProvider;
    this.requestManagerProvider = requestManagerProvider;
  }

  @Override
  public FollowPublisherAdapter get() {
    return provide();
  }

  public FollowPublisherAdapter provide() {
    // Java evaluates the two get() calls left to right, request options before the request
    // manager, and both before provideAdapter runs. If either throws, the module is never reached.
    // A null adapter triggers the NullPointerException.
    return Preconditions.checkNotNull(module.provideAdapter(requestOptionsProvider.get(), requestManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FollowPublisherModule_ProvidePresenterFactory create(FollowPublisherModule module,
      Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider,
      Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
    return new FollowPublisherModule_ProvidePresenterFactory(module, requestOptionsProvider, requestManagerProvider);
  }
}
