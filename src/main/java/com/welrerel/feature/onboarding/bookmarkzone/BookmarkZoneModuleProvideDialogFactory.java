/*
 * Supplies a ZoneItemsBuilder from the bookmark zone module's createItemBuilder, fed by a
 * ValueProvider<int[]>, an ImageUrlBuilder and the system ActivityManager. The constructor only
 * keeps the three providers. Each time get() runs, it resolves all three at once in parameter
 * order and then calls createItemBuilder afresh.
 */
package com.welrerel.feature.onboarding.bookmarkzone;

import android.app.ActivityManager;

import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ValueProvider;

import javax.inject.Provider;

public final class BookmarkZoneModuleProvideDialogFactory implements dagger.internal.Factory<ZoneItemsBuilder> {
  private final BookmarkZoneModule module;

  private final Provider<ValueProvider<int[]>> screenSizeProvider;

  private final Provider<ImageUrlBuilder> imageUrlBuilder;

  private final Provider<ActivityManager> activityManager;

  public BookmarkZoneModuleProvideDialogFactory(BookmarkZoneModule module,
      Provider<ValueProvider<int[]>> screenSizeProvider,
      Provider<ImageUrlBuilder> imageUrlBuilder, Provider<ActivityManager> activityManager) {
    this.module = module;
    this.screenSizeProvider = screenSizeProvider;
    this.imageUrlBuilder = imageUrlBuilder;
    this.activityManager = activityManager;
  }

  @Override
  public ZoneItemsBuilder get() {
    // An exception from any provider stops the call before createItemBuilder runs, and a null
    // builder becomes a NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(module.createItemBuilder(screenSizeProvider.get(), imageUrlBuilder.get(), activityManager.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BookmarkZoneModuleProvideDialogFactory create(BookmarkZoneModule module,
      Provider<ValueProvider<int[]>> screenSizeProvider,
      Provider<ImageUrlBuilder> imageUrlBuilder, Provider<ActivityManager> activityManager) {
    return new BookmarkZoneModuleProvideDialogFactory(module, screenSizeProvider, imageUrlBuilder, activityManager);
  }
}
