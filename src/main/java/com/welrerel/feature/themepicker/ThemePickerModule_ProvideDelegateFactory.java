/*
 * Produces the theme picker presenter from ContentService, SchedulerFactory and ThemeItemBuilder,
 * each handed over as a Lazy so the presenter decides when to resolve them. The factory path
 * stores Providers and wraps them with DoubleCheck.lazy on each provide(). The static create
 * overload with Lazy parameters builds a presenter at once from handles the caller supplies.
 * Either path throws NullPointerException if the module returns null.
 */
package com.welrerel.feature.themepicker;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

public final class ThemePickerModule_ProvideDelegateFactory implements Factory<ThemePickerContract.Presenter> {
  private final ThemePickerModule module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  private final Provider<ThemeItemBuilder> itemBuilderProvider;

  public ThemePickerModule_ProvideDelegateFactory(ThemePickerModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ThemeItemBuilder> itemBuilderProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
    this.itemBuilderProvider = itemBuilderProvider;
  }

  /**
   * This overload returns a factory, not a presenter. Which create runs depends only on whether
   * Provider or Lazy arguments are passed.
   */
  public static ThemePickerModule_ProvideDelegateFactory create(ThemePickerModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ThemeItemBuilder> itemBuilderProvider) {
    return new ThemePickerModule_ProvideDelegateFactory(module, contentServiceProvider, schedulerFactoryProvider, itemBuilderProvider);
  }

  @Override
  public ThemePickerContract.Presenter get() {
    return provide();
  }

  /**
   * Fresh Lazy wrappers per call mean each presenter resolves each dependency at most once, on
   * first use. Presenters built by separate calls keep separate wrappers.
   */
  public ThemePickerContract.Presenter provide() {
    return Preconditions.checkNotNull(
        module.providePresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider), DoubleCheck.lazy(itemBuilderProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * create builds the presenter immediately from the given Lazy handles and returns it, not a
   * factory instance.
   */
  public static ThemePickerContract.Presenter create(ThemePickerModule module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider, Lazy<ThemeItemBuilder> itemBuilderProvider) {
    return Preconditions.checkNotNull(
        module.providePresenter(contentServiceProvider, schedulerFactoryProvider, itemBuilderProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
