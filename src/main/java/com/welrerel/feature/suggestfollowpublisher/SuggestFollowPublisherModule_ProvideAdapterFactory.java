/*
 * Builds the suggestion list adapter on demand. get() forwards to provide(), which takes a
 * RequestOptions and a Glide RequestManager from their providers, passes both to the module, and
 * rejects a null result.
 */
package com.welrerel.feature.suggestfollowpublisher;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SuggestFollowPublisherModule_ProvideAdapterFactory implements Factory<SuggestFollowPublisherAdapter> {
  private final SuggestFollowPublisherModule module;

  private final Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider;

  private final Provider<com.bumptech.glide.RequestManager> requestManagerProvider;

  @Override
  public SuggestFollowPublisherAdapter get() {
    return provide();
  }

  public SuggestFollowPublisherModule_ProvideAdapterFactory(SuggestFollowPublisherModule module,
      Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider,
      Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
    this.module = module;
    this.requestOptionsProvider = requestOptionsProvider;
    this.requestManagerProvider = requestManagerProvider;
  }

  /**
   * Both providers are queried on every call and nothing is cached here, so whether the options
   * and manager are shared depends on how those providers are scoped. A null adapter from the
   * module throws NullPointerException with the message given.
   */
  public SuggestFollowPublisherAdapter provide() {
    return Preconditions.checkNotNull(
        module.provideSuggestPublisherAdapter(requestOptionsProvider.get(), requestManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SuggestFollowPublisherModule_ProvideAdapterFactory create(SuggestFollowPublisherModule module, Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider, Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
    return new SuggestFollowPublisherModule_ProvideAdapterFactory(module, requestOptionsProvider, requestManagerProvider);
  }
}
