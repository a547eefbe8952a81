package com.welrerel.feature.suggestfollowpublisher;

import javax.inject.Provider;

import a.a.c_2;
import a.a.d;

/**
 * Builds the list adapter from the module. Nothing is cached here, so every provide() or b() call
 * asks the module again and may get a new adapter.
 */
public final class SuggestFollowPublisherModule_ProvideAdapterFactory implements c_2<SuggestFollowPublisherAdapter> {
  private final SuggestFollowPublisherModule module;

  private final Provider<com.bumptech.glide.f.e> requestOptionsProvider;

  private final Provider<com.bumptech.glide.k> requestManagerProvider;

  @Override
  public Object b() {
    return provide();
  }

  public SuggestFollowPublisherModule_ProvideAdapterFactory(SuggestFollowPublisherModule module,
      Provider<com.bumptech.glide.f.e> requestOptionsProvider,
      Provider<com.bumptech.glide.k> requestManagerProvider) {
    this.module = module;
    this.requestOptionsProvider = requestOptionsProvider;
    this.requestManagerProvider = requestManagerProvider;
  }

  /**
   * Both providers are read on each call. Java evaluates arguments left to right, so request
   * options are read before the request manager.
   */
  public SuggestFollowPublisherAdapter provide() {
    return d.a(
        module.provideSuggestPublisherAdapter(requestOptionsProvider.b(), requestManagerProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SuggestFollowPublisherModule_ProvideAdapterFactory create(SuggestFollowPublisherModule module, Provider<com.bumptech.glide.f.e> requestOptionsProvider, Provider<com.bumptech.glide.k> requestManagerProvider) {
    return new SuggestFollowPublisherModule_ProvideAdapterFactory(module, requestOptionsProvider, requestManagerProvider);
  }
}
