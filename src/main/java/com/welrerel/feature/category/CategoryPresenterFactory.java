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

  private final Provider<ContentService> configStoreProvider;

  private final Provider<SchedulerFactory> appConfigProvider;

  private final Provider<ZoneItemBuilder> categoryListProvider;

  public CategoryPresenterFactory(CategoryModule module, Provider<ContentService> configStoreProvider, Provider<SchedulerFactory> appConfigProvider, Provider<ZoneItemBuilder> categoryListProvider) {
    this.module = module;
    this.configStoreProvider = configStoreProvider;
    this.appConfigProvider = appConfigProvider;
    this.categoryListProvider = categoryListProvider;
  }

  public static CategoryPresenterFactory create(CategoryModule module, Provider<ContentService> configStoreProvider, Provider<SchedulerFactory> appConfigProvider, Provider<ZoneItemBuilder> categoryListProvider) {
    return new CategoryPresenterFactory(module, configStoreProvider, appConfigProvider, categoryListProvider);
  }

  @Override
  public CategoryContract.Presenter get() {
    return provide();
  }

  public CategoryContract.Presenter provide() {
    // All three dependencies are wrapped lazily, so building the presenter creates none of them.
    // The Lazy handles are new on each call and belong to that presenter alone.
    return Preconditions.checkNotNull(
        module.providePresenter(
            DoubleCheck.lazy(configStoreProvider),
            DoubleCheck.lazy(appConfigProvider),
            DoubleCheck.lazy(categoryListProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Bypasses the factory. The given Lazy handles reach providePresenter unchanged and in this
   * order: content service, scheduler factory, zone item builder.
   */
  public static CategoryContract.Presenter create(
      CategoryModule module,
      Lazy<ContentService> configStoreProvider,
      Lazy<SchedulerFactory> appConfigProvider,
      Lazy<ZoneItemBuilder> categoryListProvider) {
    return Preconditions.checkNotNull(
        module.providePresenter(configStoreProvider, appConfigProvider, categoryListProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
