package com.welrerel.feature.offline.content;

import a.a.c_2;
import a.a.d;

/**
 * Supplies the result of provideGlide(). Nothing is cached here, so each get() asks the module
 * again.
 */
public final class ContentGlideManagerFactory implements c_2<com.bumptech.glide.k> {
  private final OfflineContentModule module;

  @Override
  public com.bumptech.glide.k get() {
    return provide();
  }

  public ContentGlideManagerFactory(OfflineContentModule module) {
    this.module = module;
  }

  public com.bumptech.glide.k provide() {
    return d.a(module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContentGlideManagerFactory create(OfflineContentModule module) {
    return new ContentGlideManagerFactory(module);
  }
}
