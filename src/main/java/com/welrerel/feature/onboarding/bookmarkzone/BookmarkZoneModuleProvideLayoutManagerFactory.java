/*
 * Gives the bookmark zone list its RecyclerView.LayoutManager by calling the module's
 * provideLayoutManager on each get(). This class holds no instance, so repeated calls return
 * whatever the module builds each time, and null throws NullPointerException.
 */
package com.welrerel.feature.onboarding.bookmarkzone;

import android.support.v7.widget.RecyclerView;

public final class BookmarkZoneModuleProvideLayoutManagerFactory implements dagger.internal.Factory<RecyclerView.LayoutManager> {
  private final BookmarkZoneModule module;

  public BookmarkZoneModuleProvideLayoutManagerFactory(BookmarkZoneModule module) {
    this.module = module;
  }


  @Override
  public RecyclerView.LayoutManager get() {
    return dagger.internal.Preconditions.checkNotNull(module.provideLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BookmarkZoneModuleProvideLayoutManagerFactory create(BookmarkZoneModule module) {
    return new BookmarkZoneModuleProvideLayoutManagerFactory(module);
  }
}
