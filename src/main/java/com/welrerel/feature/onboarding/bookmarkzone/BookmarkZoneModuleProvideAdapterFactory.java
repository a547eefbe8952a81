/*
 * Creates the bookmark zone's BookmarkZoneAdapter through the module's createCoverLoader, passing
 * Glide RequestOptions and a Glide RequestManager. Both providers are queried on every get(),
 * options first, so the adapter receives whatever they yield at that moment.
 */
package com.welrerel.feature.onboarding.bookmarkzone;

import javax.inject.Provider;

public final class BookmarkZoneModuleProvideAdapterFactory implements dagger.internal.Factory<BookmarkZoneAdapter> {
  private final BookmarkZoneModule module;

  private final Provider<com.bumptech.glide.request.RequestOptions> requestOptions;

  private final Provider<com.bumptech.glide.RequestManager> requestManager;

  public BookmarkZoneModuleProvideAdapterFactory(BookmarkZoneModule module,
      Provider<com.bumptech.glide.request.RequestOptions> requestOptions, Provider<com.bumptech.glide.RequestManager> requestManager) {
    this.module = module;
    this.requestOptions = requestOptions;
    this.requestManager = requestManager;
  }

  @Override
  public BookmarkZoneAdapter get() {
    // No caching happens here, so a second get() runs createCoverLoader again. A null adapter from
    // it throws NullPointerException with the message shown.
    return dagger.internal.Preconditions.checkNotNull(module.createCoverLoader(requestOptions.get(), requestManager.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BookmarkZoneModuleProvideAdapterFactory create(BookmarkZoneModule module,
      Provider<com.bumptech.glide.request.RequestOptions> requestOptions, Provider<com.bumptech.glide.RequestManager> requestManager) {
    return new BookmarkZoneModuleProvideAdapterFactory(module, requestOptions, requestManager);
  }
}
