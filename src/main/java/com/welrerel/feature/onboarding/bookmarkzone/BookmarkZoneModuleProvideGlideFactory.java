/*
 * Provides the bookmark zone's Glide RequestManager by delegating every get() to the module's
 * provideGlide. No instance is stored here, so sharing one manager is up to the module, and a null
 * result throws NullPointerException.
 */
package com.welrerel.feature.onboarding.bookmarkzone;

public final class BookmarkZoneModuleProvideGlideFactory implements dagger.internal.Factory<com.bumptech.glide.RequestManager> {
  private final BookmarkZoneModule module;

  public BookmarkZoneModuleProvideGlideFactory(BookmarkZoneModule module) {
    this.module = module;
  }


  @Override
  public com.bumptech.glide.RequestManager get() {
    return dagger.internal.Preconditions.checkNotNull(module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BookmarkZoneModuleProvideGlideFactory create(BookmarkZoneModule module) {
    return new BookmarkZoneModuleProvideGlideFactory(module);
  }
}
