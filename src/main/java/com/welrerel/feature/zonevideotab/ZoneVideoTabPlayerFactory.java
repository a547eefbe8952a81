/*
 * Builds the zone video tab Presenter through the module's createVideoPresenter. That method
 * receives four Lazy values: the content service, the scheduler factory, the item builder and a
 * PreloadManager from an external media player library. The instance path wraps the stored
 * Providers with DoubleCheck on each provide call, while the static create overload takes Lazy
 * values that are already made. Because the item builder goes in lazily, none of its construction
 * happens inside provide. Both paths reject a null presenter with a NullPointerException carrying
 * the fixed message.
 */
package com.welrerel.feature.zonevideotab;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ZoneVideoTabPlayerFactory implements Factory<ZoneVideoTabContract.Presenter> {
  private final ZoneVideoTabModule module;

  private final Provider<ContentService> contentService;

  private final Provider<SchedulerFactory> schedulerFactory;

  private final Provider<ZoneVideoItemBuilder> zoneVideoItemBuilder;

  /**
   * Kept as an unwrapped Provider until provide, so building this factory never touches the media
   * library.
   */
  private final Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> preloadManager;

  public ZoneVideoTabPlayerFactory(ZoneVideoTabModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<ZoneVideoItemBuilder> zoneVideoItemBuilder, Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> preloadManager) {
    this.module = module;
    this.contentService = contentService;
    this.schedulerFactory = schedulerFactory;
    this.zoneVideoItemBuilder = zoneVideoItemBuilder;
    this.preloadManager = preloadManager;
  }

  public static ZoneVideoTabPlayerFactory create(ZoneVideoTabModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<ZoneVideoItemBuilder> zoneVideoItemBuilder, Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> preloadManager) {
    return new ZoneVideoTabPlayerFactory(module, contentService, schedulerFactory, zoneVideoItemBuilder, preloadManager);
  }

  @Override
  public ZoneVideoTabContract.Presenter get() {
    return provide();
  }

  public ZoneVideoTabContract.Presenter provide() {
      // Each Lazy is created fresh per call. A presenter therefore asks each Provider at most
      // once, and only when it first needs that value, while two presenters from this factory keep
      // separate wrappers.
      return Preconditions.checkNotNull(module.createVideoPresenter(DoubleCheck.lazy(contentService), DoubleCheck.lazy(schedulerFactory), DoubleCheck.lazy(zoneVideoItemBuilder), DoubleCheck.lazy(preloadManager)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ZoneVideoTabContract.Presenter create(ZoneVideoTabModule module,
      Lazy<ContentService> contentService,
      Lazy<SchedulerFactory> schedulerFactory,
      Lazy<ZoneVideoItemBuilder> zoneVideoItemBuilder,
      Lazy<com.quadeno.zalo.zmediaplayer.PreloadManager> preloadManager) {
      // Parameter order is content service, scheduler factory, item builder, then preload manager,
      // matching the Provider form above.
      return Preconditions.checkNotNull(module.createVideoPresenter(contentService, schedulerFactory, zoneVideoItemBuilder, preloadManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
