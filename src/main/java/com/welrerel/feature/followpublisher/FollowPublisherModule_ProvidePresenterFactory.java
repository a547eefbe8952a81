package com.welrerel.feature.followpublisher;

import a.a.c_2;
import a.a.d;

import javax.inject.Provider;

/**
 * Despite its name, this factory yields the FollowPublisherAdapter built by module.provideAdapter,
 * not a presenter.
 */
public final class FollowPublisherModule_ProvidePresenterFactory implements c_2<FollowPublisherAdapter> {
  private final FollowPublisherModule module;

  private final Provider<com.bumptech.glide.f.e> requestOptionsProvider;

  private final Provider<com.bumptech.glide.k> requestManagerProvider;

  public FollowPublisherModule_ProvidePresenterFactory(FollowPublisherModule module,
      Provider<com.bumptech.glide.f.e> requestOptionsProvider,
      Provider<com.bumptech.glide.k> requestManagerProvider) {
    this.module = module;
    this.requestOptionsProvider = requestOptionsProvider;
    this.requestManagerProvider = requestManagerProvider;
  }

  @Override
  public FollowPublisherAdapter get() {
    return provide();
  }

  /**
   * Both providers are queried on every call, so each adapter gets whatever request options and
   * request manager their bindings hand out at that moment.
   */
  public FollowPublisherAdapter provide() {
    return d.a(module.provideAdapter(requestOptionsProvider.get(), requestManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FollowPublisherModule_ProvidePresenterFactory create(FollowPublisherModule module,
      Provider<com.bumptech.glide.f.e> requestOptionsProvider,
      Provider<com.bumptech.glide.k> requestManagerProvider) {
    return new FollowPublisherModule_ProvidePresenterFactory(module, requestOptionsProvider, requestManagerProvider);
  }
}
