package com.welrerel.feature.suggestfollowpublisher;

import a.a.c_2;
import a.a.d;

/**
 * Hands out the module's Glide request manager. This class caches nothing, so provideGlide runs
 * once per provide() call.
 */
public final class SuggestFollowPublisherModule_ProvideRequestManagerFactory implements c_2<com.bumptech.glide.k> {
  private final SuggestFollowPublisherModule module;

  @Override
  public Object b() {
    return provide();
  }

  public SuggestFollowPublisherModule_ProvideRequestManagerFactory(SuggestFollowPublisherModule module) {
    this.module = module;
  }

  public com.bumptech.glide.k provide() {
    return d.a(
        module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SuggestFollowPublisherModule_ProvideRequestManagerFactory create(SuggestFollowPublisherModule module) {
    return new SuggestFollowPublisherModule_ProvideRequestManagerFactory(module);
  }
}
