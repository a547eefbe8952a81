package com.welrerel.feature.notificationsetting;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import a.a_2;
import a.a.b_2;
import a.a.c_2;
import a.a.d;

/**
 * Builds the presenter through the module. get() keeps no result, so every call runs the module
 * method again.
 */
public final class NotificationSettingPresenterFactory implements c_2<NotificationSettingContract.Presenter> {
  private NotificationSettingModule module;

  private Provider<ContentService> settingsProvider;

  private Provider<SchedulerFactory> trackerProvider;

  @Override
  public NotificationSettingContract.Presenter get() {
    return provide();
  }

  public NotificationSettingContract.Presenter provide() {
    return d.a(module.providePresenter(b_2.b(settingsProvider), b_2.b(trackerProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static variant that takes the wrapped providers directly and never touches an instance or its
   * fields.
   */
  public static NotificationSettingContract.Presenter create(NotificationSettingModule module, a_2<ContentService> settingsProvider, a_2<SchedulerFactory> trackerProvider) {
    return d.a(module.providePresenter(settingsProvider, trackerProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
