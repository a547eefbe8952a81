package com.welrerel.feature.followpublisher;

import a.a.c_2;
import a.a.d;

public final class FollowPublisherModule_ProvideRequestManagerFactory implements c_2<com.bumptech.glide.k> {
  private final FollowPublisherModule module;

  public FollowPublisherModule_ProvideRequestManagerFactory(FollowPublisherModule module) {
    this.module = module;
  }

  @Override
  public com.bumptech.glide.k get() {
    return provide();
  }

  /**
   * Delegates to module.provideGlide() on each call. Any sharing of the returned instance depends
   * on the module, not on this factory.
   */
  public com.bumptech.glide.k provide() {
    return d.a(module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FollowPublisherModule_ProvideRequestManagerFactory create(FollowPublisherModule module) {
    return new FollowPublisherModule_ProvideRequestManagerFactory(module);
  }
}
