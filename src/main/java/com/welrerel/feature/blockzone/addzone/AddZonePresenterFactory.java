package com.welrerel.feature.blockzone.addzone;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds the AddZone presenter from ContentService, SchedulerFactory and ZoneItemBuilder. All
 * three are passed as Lazy, so the presenter decides when each is created.
 */
public final class AddZonePresenterFactory implements Factory<AddZoneContract.Presenter> {
  private AddZoneModule module;

  private Provider<ContentService> firstProvider;

  private Provider<SchedulerFactory> secondProvider;

  private Provider<ZoneItemBuilder> thirdProvider;

  @Override
  public AddZoneContract.Presenter get() {
    return provide();
  }

  public AddZoneContract.Presenter provide() {
    // Argument order must match createPresenter: service, scheduler factory, item builder. Each
    // Lazy is new per call and caches its first value.
    return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(firstProvider), DoubleCheck.lazy(secondProvider), DoubleCheck.lazy(thirdProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same call, taking Lazy values the caller already holds.
   */
  public static AddZoneContract.Presenter create(AddZoneModule module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider, Lazy<ZoneItemBuilder> zoneItemBuilderProvider) {
    return Preconditions.checkNotNull(module.createPresenter(contentServiceProvider, schedulerFactoryProvider, zoneItemBuilderProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
