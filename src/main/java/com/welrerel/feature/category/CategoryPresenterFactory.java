/*
 * Builds the category screen's presenter from CategoryModule, which receives three dependencies
 * wrapped as Lazy. The factory keeps the raw Providers, and each provide() wraps them in new
 * DoubleCheck.lazy objects. No service, scheduler factory or item builder is requested until the
 * presenter calls get() on it, and each wrapper asks its Provider at most once. A second static
 * create skips the factory and passes caller-built Lazy values straight to the module.
 */
package com.welrerel.feature.category;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

public final class CategoryPresenterFactory implements Factory<CategoryContract.Presenter> {
  private final CategoryModule module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  private final Provider<ZoneItemBuilder> zoneItemBuilderProvider;

  public CategoryPresenterFactory(CategoryModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ZoneItemBuilder> zoneItemBuilderProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
    this.zoneItemBuilderProvider = zoneItemBuilderProvider;
  }

  public static CategoryPresenterFactory create(CategoryModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ZoneItemBuilder> zoneItemBuilderProvider) {
    return new CategoryPresenterFactory(module, contentServiceProvider, schedulerFactoryProvider, zoneItemBuilderProvider);
  }

  @Override
  public CategoryContract.Presenter get() {
    return provide();
  }

  public CategoryContract.Presenter provide() {
    // Because wrappers are made per call, two presenters from this factory never share a memoized
    // value through them; each presenter's Lazy queries the Provider on its own.
    return Preconditions.checkNotNull(
        module.providePresenter(
            DoubleCheck.lazy(contentServiceProvider),
            DoubleCheck.lazy(schedulerFactoryProvider),
            DoubleCheck.lazy(zoneItemBuilderProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Unlike the other create, this returns a presenter rather than a factory and applies no
   * DoubleCheck, so any memoization comes only from the Lazy objects the caller passes.
   */
  public static CategoryContract.Presenter create(
      CategoryModule module,
      Lazy<ContentService> contentServiceProvider,
      Lazy<SchedulerFactory> schedulerFactoryProvider,
      Lazy<ZoneItemBuilder> zoneItemBuilderProvider) {
    return Preconditions.checkNotNull(
        module.providePresenter(contentServiceProvider, schedulerFactoryProvider, zoneItemBuilderProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
