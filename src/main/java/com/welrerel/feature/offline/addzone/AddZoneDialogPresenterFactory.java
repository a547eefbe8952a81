package com.welrerel.feature.offline.addzone;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import a.a_2;
import a.a.b_2;
import a.a.c_2;
import a.a.d;

/**
 * Supplies the dialog presenter. Field names are crossed with their types: trackerProvider holds
 * ContentService and settingsProvider holds SchedulerFactory, so go by type.
 */
public final class AddZoneDialogPresenterFactory implements c_2<AddZoneContract.AddZonePresenter> {
  private AddZoneModule module;

  private Provider<ContentService> trackerProvider;

  private Provider<SchedulerFactory> settingsProvider;

  private Provider<ZoneFactory> zoneFactoryProvider;

  @Override
  public AddZoneContract.AddZonePresenter get() {
    return provide();
  }

  public AddZoneContract.AddZonePresenter provide() {
    // Argument order must match provideDialogPresenter: content service, then scheduler factory,
    // then zone factory.
    return d.a(module.provideDialogPresenter(b_2.b(trackerProvider), b_2.b(settingsProvider), b_2.b(zoneFactoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static variant that takes the wrapped providers directly and bypasses the instance fields.
   */
  public static AddZoneContract.AddZonePresenter create(AddZoneModule module, a_2<ContentService> trackerProvider, a_2<SchedulerFactory> settingsProvider, a_2<ZoneFactory> zoneFactoryProvider) {
    return d.a(module.provideDialogPresenter(trackerProvider, settingsProvider, zoneFactoryProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
