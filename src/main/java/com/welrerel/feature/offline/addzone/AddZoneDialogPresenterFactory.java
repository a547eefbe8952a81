package com.welrerel.feature.offline.addzone;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the dialog presenter. Field names are crossed with their types: trackerProvider holds
 * ContentService and settingsProvider holds SchedulerFactory, so go by type.
 */
public final class AddZoneDialogPresenterFactory implements Factory<AddZoneContract.AddZonePresenter> {
  private final AddZoneModule module;

  private final Provider<ContentService> trackerProvider;

  private final Provider<SchedulerFactory> settingsProvider;

  private final Provider<ZoneFactory> zoneFactoryProvider;

  public AddZoneDialogPresenterFactory(AddZoneModule module, Provider<ContentService> trackerProvider, Provider<SchedulerFactory> settingsProvider, Provider<ZoneFactory> zoneFactoryProvider) {
    this.module = module;
    this.trackerProvider = trackerProvider;
    this.settingsProvider = settingsProvider;
    this.zoneFactoryProvider = zoneFactoryProvider;
  }

  public static AddZoneDialogPresenterFactory create(AddZoneModule module, Provider<ContentService> trackerProvider, Provider<SchedulerFactory> settingsProvider, Provider<ZoneFactory> zoneFactoryProvider) {
    return new AddZoneDialogPresenterFactory(module, trackerProvider, settingsProvider, zoneFactoryProvider);
  }

  @Override
  public AddZoneContract.AddZonePresenter get() {
    return provide();
  }

  public AddZoneContract.AddZonePresenter provide() {
    // Argument order must match provideDialogPresenter: content service, then scheduler factory,
    // then zone factory.
    return Preconditions.checkNotNull(module.provideDialogPresenter(DoubleCheck.lazy(trackerProvider), DoubleCheck.lazy(settingsProvider), DoubleCheck.lazy(zoneFactoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static variant that takes the wrapped providers directly and bypasses the instance fields.
   */
  public static AddZoneContract.AddZonePresenter create(AddZoneModule module, Lazy<ContentService> trackerProvider, Lazy<SchedulerFactory> settingsProvider, Lazy<ZoneFactory> zoneFactoryProvider) {
    return Preconditions.checkNotNull(module.provideDialogPresenter(trackerProvider, settingsProvider, zoneFactoryProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
