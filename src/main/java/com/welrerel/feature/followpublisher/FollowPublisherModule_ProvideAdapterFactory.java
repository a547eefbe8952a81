/*
 * Supplies a FollowPublisherItemBuilder by calling FollowPublisherModule.provideItemBuilder() on
 * every get(), with no caching in this class. A null from the module makes checkNotNull throw a
 * NullPointerException with the fixed message.
 */
package com.welrerel.feature.followpublisher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FollowPublisherModule_ProvideAdapterFactory implements Factory<FollowPublisherItemBuilder> {
  private final FollowPublisherModule module;

  public FollowPublisherModule_ProvideAdapterFactory(FollowPublisherModule module) {
    this.module = module;
  }

  @Override
  public FollowPublisherItemBuilder get() {
    return provide();
  }

  public FollowPublisherItemBuilder provide() {
    return Preconditions.checkNotNull(module.provideItemBuilder(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FollowPublisherModule_ProvideAdapterFactory create(FollowPublisherModule module) {
    return new FollowPublisherModule_ProvideAdapterFactory(module);
  }
}
