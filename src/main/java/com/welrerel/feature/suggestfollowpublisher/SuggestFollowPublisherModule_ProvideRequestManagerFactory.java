/*
 * Hands out the Glide RequestManager from the module on every get(), keeping no instance, and
 * throws NullPointerException if the module returns null.
 */
package com.welrerel.feature.suggestfollowpublisher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SuggestFollowPublisherModule_ProvideRequestManagerFactory implements Factory<com.bumptech.glide.RequestManager> {
  private final SuggestFollowPublisherModule module;

  @Override
  public com.bumptech.glide.RequestManager get() {
    return provide();
  }

  public SuggestFollowPublisherModule_ProvideRequestManagerFactory(SuggestFollowPublisherModule module) {
    this.module = module;
  }

  /**
   * The module is called on each request, so any single shared manager has to come from scoping
   * applied outside this class.
   */
  public com.bumptech.glide.RequestManager provide() {
    return Preconditions.checkNotNull(
        module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SuggestFollowPublisherModule_ProvideRequestManagerFactory create(SuggestFollowPublisherModule module) {
    return new SuggestFollowPublisherModule_ProvideRequestManagerFactory(module);
  }
}
