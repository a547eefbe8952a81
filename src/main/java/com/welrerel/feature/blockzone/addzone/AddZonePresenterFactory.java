/*
 * Creates the add-zone presenter from three dependencies: a content service, a scheduler factory
 * and a ZoneItemBuilder. A factory built through the Provider-taking create keeps those providers
 * and passes them to AddZoneModule.createPresenter as Lazy handles on each get(). The static
 * create that takes Lazy values makes the same module call directly. Both paths throw
 * NullPointerException if the module returns null.
 */
package com.welrerel.feature.blockzone.addzone;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AddZonePresenterFactory implements Factory<AddZoneContract.Presenter> {
  private final AddZoneModule module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  private final Provider<ZoneItemBuilder> zoneItemBuilderProvider;

  public AddZonePresenterFactory(AddZoneModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ZoneItemBuilder> zoneItemBuilderProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
    this.zoneItemBuilderProvider = zoneItemBuilderProvider;
  }

  public static AddZonePresenterFactory create(AddZoneModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ZoneItemBuilder> zoneItemBuilderProvider) {
    return new AddZonePresenterFactory(module, contentServiceProvider, schedulerFactoryProvider, zoneItemBuilderProvider);
  }

  @Override
  public AddZoneContract.Presenter get() {
    return provide();
  }

  public AddZoneContract.Presenter provide() {
    // The argument order must match createPresenter: content service, then scheduler factory, then
    // item builder. None of the three is resolved here. Each Lazy calls its provider's get() on
    // first use and returns the cached value after that.
    return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider), DoubleCheck.lazy(zoneItemBuilderProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AddZoneContract.Presenter create(AddZoneModule module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider, Lazy<ZoneItemBuilder> zoneItemBuilderProvider) {
    // This path does no DoubleCheck wrapping, so whether each dependency is built once depends on
    // the Lazy objects the caller passes in.
    return Preconditions.checkNotNull(module.createPresenter(contentServiceProvider, schedulerFactoryProvider, zoneItemBuilderProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
