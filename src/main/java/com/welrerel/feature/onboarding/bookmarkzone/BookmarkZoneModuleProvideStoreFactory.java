/*
 * Supplies a SignInProvider for the bookmark zone by delegating to the module's
 * provideSignInHelper. Its only state is the module reference set in the constructor, and a null
 * result is rejected with a NullPointerException.
 */
package com.welrerel.feature.onboarding.bookmarkzone;

import com.welrerel.data.auth.SignInProvider;

public final class BookmarkZoneModuleProvideStoreFactory implements dagger.internal.Factory<SignInProvider> {
  private final BookmarkZoneModule module;

  public BookmarkZoneModuleProvideStoreFactory(BookmarkZoneModule module) {
    this.module = module;
  }


  /**
   * Each get() calls module.provideSignInHelper() again to yield a SignInProvider; nothing is cached in
   * this class.
   */
  @Override
  public SignInProvider get() {
    return dagger.internal.Preconditions.checkNotNull(module.provideSignInHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BookmarkZoneModuleProvideStoreFactory create(BookmarkZoneModule module) {
    return new BookmarkZoneModuleProvideStoreFactory(module);
  }
}
