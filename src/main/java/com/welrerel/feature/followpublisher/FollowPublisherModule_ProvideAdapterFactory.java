package com.welrerel.feature.followpublisher;

import a.a.c_2;
import a.a.d;

/**
 * Despite its name, this yields the FollowPublisherItemBuilder from module.provideItemBuilder(),
 * requested again on every call.
 */
public final class FollowPublisherModule_ProvideAdapterFactory implements c_2<FollowPublisherItemBuilder> {
  private final FollowPublisherModule module;

  public FollowPublisherModule_ProvideAdapterFactory(FollowPublisherModule module) {
    this.module = module;
  }

  @Override
  public FollowPublisherItemBuilder get() {
    return provide();
  }

  public FollowPublisherItemBuilder provide() {
    return d.a(module.provideItemBuilder(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FollowPublisherModule_ProvideAdapterFactory create(FollowPublisherModule module) {
    return new FollowPublisherModule_ProvideAdapterFactory(module);
  }
}
