package com.welrerel.feature.onboarding.bookmarkzone;

public final class BookmarkZoneModuleProvideGlideFactory implements a.a.c_2<com.bumptech.glide.k> {
  private final BookmarkZoneModule module;

  public BookmarkZoneModuleProvideGlideFactory(BookmarkZoneModule module) {
    this.module = module;
  }


  /**
   * No instance is kept here; each get() calls module.provideGlide() afresh.
   */
  @Override
  public com.bumptech.glide.k get() {
    return a.a.d.a(module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BookmarkZoneModuleProvideGlideFactory create(BookmarkZoneModule module) {
    return new BookmarkZoneModuleProvideGlideFactory(module);
  }
}
