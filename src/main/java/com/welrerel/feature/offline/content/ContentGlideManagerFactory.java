/*
 * Supplies a Glide RequestManager from the offline content module's provideGlide, which takes no
 * inputs; every get() calls the module again, and a null result throws NullPointerException with
 * the fixed message.
 */
package com.welrerel.feature.offline.content;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContentGlideManagerFactory implements Factory<com.bumptech.glide.RequestManager> {
  private final OfflineContentModule module;

  @Override
  public com.bumptech.glide.RequestManager get() {
    return provide();
  }

  public ContentGlideManagerFactory(OfflineContentModule module) {
    this.module = module;
  }

  public com.bumptech.glide.RequestManager provide() {
    return Preconditions.checkNotNull(module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContentGlideManagerFactory create(OfflineContentModule module) {
    return new ContentGlideManagerFactory(module);
  }
}
