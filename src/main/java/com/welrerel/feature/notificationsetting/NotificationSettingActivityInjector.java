package com.welrerel.feature.notificationsetting;

import com.welrerel.app.EventLogger;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

/**
 * Static setters that write straight into the activity's fields. Those fields must stay visible to
 * this package, and each call replaces any earlier value.
 */
public final class NotificationSettingActivityInjector {
  public static void injectSession(final NotificationSettingActivity instance, final SchedulerFactory sessionProvider) {
    instance._SchedulerFactory = sessionProvider;
  }

  public static void injectAppLazy(final NotificationSettingActivity instance, final Lazy<EventLogger> appLazyProvider) {
    instance.appLazy = appLazyProvider;
  }

  public static void injectRepository(final NotificationSettingActivity instance,
      final Lazy<SignInProvider> repositoryProvider) {
    instance._SignInHelper = repositoryProvider;
  }
}
