/*
 * Builds the add zone dialog presenter from the module, handing it the content service, scheduler
 * factory and zone factory as Lazy values, so none of them is created while the presenter is
 * built. The factory keeps only the module and three providers. get() forwards to provide(), and
 * the static create overload takes Lazy arguments directly for callers that already hold them.
 */
package com.welrerel.feature.offline.addzone;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the dialog presenter.
 */
public final class AddZoneDialogPresenterFactory implements Factory<AddZoneContract.AddZonePresenter> {
  private final AddZoneModule module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  /**
   * ZoneFactory is also the type that AddZoneFactory yields from the same module type.
   */
  private final Provider<ZoneFactory> zoneFactoryProvider;

  public AddZoneDialogPresenterFactory(AddZoneModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ZoneFactory> zoneFactoryProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
    this.zoneFactoryProvider = zoneFactoryProvider;
  }

  public static AddZoneDialogPresenterFactory create(AddZoneModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ZoneFactory> zoneFactoryProvider) {
    return new AddZoneDialogPresenterFactory(module, contentServiceProvider, schedulerFactoryProvider, zoneFactoryProvider);
  }

  @Override
  public AddZoneContract.AddZonePresenter get() {
    return provide();
  }

  public AddZoneContract.AddZonePresenter provide() {
    // Each call gets its own DoubleCheck wrappers, so cached values are not shared between
    // presenters through them, though the underlying providers may still return the same objects.
    // Null from the module throws NullPointerException.
    return Preconditions.checkNotNull(module.provideDialogPresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider), DoubleCheck.lazy(zoneFactoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AddZoneContract.AddZonePresenter create(AddZoneModule module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider, Lazy<ZoneFactory> zoneFactoryProvider) {
    // Passes the caller's lazies straight to the module without wrapping them again.
    return Preconditions.checkNotNull(module.provideDialogPresenter(contentServiceProvider, schedulerFactoryProvider, zoneFactoryProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
