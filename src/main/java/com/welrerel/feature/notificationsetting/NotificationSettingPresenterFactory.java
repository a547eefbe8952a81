package com.welrerel.feature.notificationsetting;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds the presenter through the module. get() keeps no result, so every call runs the module
 * method again.
 */
public final class NotificationSettingPresenterFactory implements Factory<NotificationSettingContract.Presenter> {
  private NotificationSettingModule module;

  private Provider<ContentService> settingsProvider;

  private Provider<SchedulerFactory> trackerProvider;

  @Override
  public NotificationSettingContract.Presenter get() {
    return provide();
  }

  public NotificationSettingContract.Presenter provide() {
    return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(settingsProvider), DoubleCheck.lazy(trackerProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static variant that takes the wrapped providers directly and never touches an instance or its
   * fields.
   */
  public static NotificationSettingContract.Presenter create(NotificationSettingModule module, Lazy<ContentService> settingsProvider, Lazy<SchedulerFactory> trackerProvider) {
    return Preconditions.checkNotNull(module.providePresenter(settingsProvider, trackerProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
