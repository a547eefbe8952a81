package com.welrerel.feature.onboarding.bookmarkzone;

import javax.inject.Provider;

public final class BookmarkZoneModuleProvideFirstFactory implements a.a.c_2<BookmarkZoneAdapter> {
  private final BookmarkZoneModule module;

  private final Provider<com.bumptech.glide.f.e> requestOptions;

  private final Provider<com.bumptech.glide.k> requestManager;

  /**
   * Providers are stored as given and read only inside get().
   */
  public BookmarkZoneModuleProvideFirstFactory(BookmarkZoneModule module,
      Provider<com.bumptech.glide.f.e> requestOptions, Provider<com.bumptech.glide.k> requestManager) {
    this.module = module;
    this.requestOptions = requestOptions;
    this.requestManager = requestManager;
  }

  /**
   * Both providers are read on each call, requestOptions first, and the result of
   * createCoverLoader is not kept, so nothing is shared through this class.
   */
  @Override
  public BookmarkZoneAdapter get() {
    return a.a.d.a(module.createCoverLoader(requestOptions.get(), requestManager.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BookmarkZoneModuleProvideFirstFactory create(BookmarkZoneModule module,
      Provider<com.bumptech.glide.f.e> requestOptions, Provider<com.bumptech.glide.k> requestManager) {
    return new BookmarkZoneModuleProvideFirstFactory(module, requestOptions, requestManager);
  }
}
