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
  private final AddZoneModule module;

  private final Provider<ContentService> firstProvider;

  private final Provider<SchedulerFactory> secondProvider;

  private final Provider<ZoneItemBuilder> thirdProvider;

  public AddZonePresenterFactory(AddZoneModule module, Provider<ContentService> firstProvider, Provider<SchedulerFactory> secondProvider, Provider<ZoneItemBuilder> thirdProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
  }

  public static AddZonePresenterFactory create(AddZoneModule module, Provider<ContentService> firstProvider, Provider<SchedulerFactory> secondProvider, Provider<ZoneItemBuilder> thirdProvider) {
    return new AddZonePresenterFactory(module, firstProvider, secondProvider, thirdProvider);
  }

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
