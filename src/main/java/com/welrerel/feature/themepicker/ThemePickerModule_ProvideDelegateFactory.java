package com.welrerel.feature.themepicker;

import javax.inject.Provider;

import a.a_2;
import a.a.b_2;
import a.a.c_2;
import a.a.d;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

/**
 * Supplies the theme picker presenter. The config, settings and item builder providers go to
 * providePresenter in that order.
 */
public final class ThemePickerModule_ProvideDelegateFactory implements c_2<ThemePickerContract.Presenter> {
  private  ThemePickerModule module;

  private  Provider<ContentService> configProvider;

  private  Provider<SchedulerFactory> settingsProvider;

  private  Provider<ThemeItemBuilder> presenterProvider;

  @Override
  public Object b() {
    return provide();
  }

  public ThemePickerContract.Presenter provide() {
    return d.a(
        module.providePresenter(b_2.b(configProvider), b_2.b(settingsProvider), b_2.b(presenterProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * create builds the presenter immediately from the given a_2 handles and returns it, not a
   * factory instance.
   */
  public static ThemePickerContract.Presenter create(ThemePickerModule module, a_2<ContentService> configProvider, a_2<SchedulerFactory> settingsProvider, a_2<ThemeItemBuilder> presenterProvider) {
    return d.a(
        module.providePresenter(configProvider, settingsProvider, presenterProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
