/*
 * Supplies a Glide RequestManager from FollowPublisherModule.provideGlide() on each get(), caching
 * nothing in this class. A null result is turned into a NullPointerException carrying the fixed
 * message.
 */
package com.welrerel.feature.followpublisher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FollowPublisherModule_ProvideRequestManagerFactory implements Factory<com.bumptech.glide.RequestManager> {
  private final FollowPublisherModule module;

  public FollowPublisherModule_ProvideRequestManagerFactory(FollowPublisherModule module) {
    this.module = module;
  }

  @Override
  public com.bumptech.glide.RequestManager get() {
    return provide();
  }

  public com.bumptech.glide.RequestManager provide() {
    return Preconditions.checkNotNull(module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FollowPublisherModule_ProvideRequestManagerFactory create(FollowPublisherModule module) {
    return new FollowPublisherModule_ProvideRequestManagerFactory(module);
  }
}
