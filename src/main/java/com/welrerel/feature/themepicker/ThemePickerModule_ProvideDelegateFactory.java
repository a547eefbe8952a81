package com.welrerel.feature.themepicker;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

/**
 * Supplies the theme picker presenter. The config, settings and item builder providers go to
 * providePresenter in that order.
 */
public final class ThemePickerModule_ProvideDelegateFactory implements Factory<ThemePickerContract.Presenter> {
  private final ThemePickerModule module;

  private final Provider<ContentService> configProvider;

  private final Provider<SchedulerFactory> settingsProvider;

  private final Provider<ThemeItemBuilder> presenterProvider;

  public ThemePickerModule_ProvideDelegateFactory(ThemePickerModule module, Provider<ContentService> configProvider, Provider<SchedulerFactory> settingsProvider, Provider<ThemeItemBuilder> presenterProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.settingsProvider = settingsProvider;
    this.presenterProvider = presenterProvider;
  }

  public static ThemePickerModule_ProvideDelegateFactory create(ThemePickerModule module, Provider<ContentService> configProvider, Provider<SchedulerFactory> settingsProvider, Provider<ThemeItemBuilder> presenterProvider) {
    return new ThemePickerModule_ProvideDelegateFactory(module, configProvider, settingsProvider, presenterProvider);
  }

  @Override
  public ThemePickerContract.Presenter get() {
    return provide();
  }

  public ThemePickerContract.Presenter provide() {
    return Preconditions.checkNotNull(
        module.providePresenter(DoubleCheck.lazy(configProvider), DoubleCheck.lazy(settingsProvider), DoubleCheck.lazy(presenterProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * create builds the presenter immediately from the given Lazy handles and returns it, not a
   * factory instance.
   */
  public static ThemePickerContract.Presenter create(ThemePickerModule module, Lazy<ContentService> configProvider, Lazy<SchedulerFactory> settingsProvider, Lazy<ThemeItemBuilder> presenterProvider) {
    return Preconditions.checkNotNull(
        module.providePresenter(configProvider, settingsProvider, presenterProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
