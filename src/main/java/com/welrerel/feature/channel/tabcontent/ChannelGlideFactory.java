/*
 * Returns the Glide RequestManager that ChannelTabContentModule.provideGlide gives, calling it
 * again on every get(). A null result throws NullPointerException.
 */
package com.welrerel.feature.channel.tabcontent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChannelGlideFactory implements Factory<com.bumptech.glide.RequestManager> {
  private final ChannelTabContentModule module;

  @Override
  public com.bumptech.glide.RequestManager get() {
    return provide();
  }

  public ChannelGlideFactory(ChannelTabContentModule module) {
    this.module = module;
  }

  public com.bumptech.glide.RequestManager provide() {
    return Preconditions.checkNotNull(
        module.provideGlide(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * create stores the module only; provideGlide first runs on get(), not here.
   */
  public static ChannelGlideFactory create(ChannelTabContentModule module) {
    return new ChannelGlideFactory(module);
  }
}
