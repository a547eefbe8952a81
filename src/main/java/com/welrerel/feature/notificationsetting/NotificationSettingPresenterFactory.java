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
  private final NotificationSettingModule module;

  private final Provider<ContentService> settingsProvider;

  private final Provider<SchedulerFactory> trackerProvider;

  public NotificationSettingPresenterFactory(NotificationSettingModule module, Provider<ContentService> settingsProvider, Provider<SchedulerFactory> trackerProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.trackerProvider = trackerProvider;
  }

  public static NotificationSettingPresenterFactory create(NotificationSettingModule module, Provider<ContentService> settingsProvider, Provider<SchedulerFactory> trackerProvider) {
    return new NotificationSettingPresenterFactory(module, settingsProvider, trackerProvider);
  }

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
