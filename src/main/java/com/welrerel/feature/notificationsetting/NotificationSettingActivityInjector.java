/*
 * Static setters that write dependencies straight into a NotificationSettingActivity's fields, one
 * field per call; each field stays unset until its setter runs.
 */
package com.welrerel.feature.notificationsetting;

import com.welrerel.app.EventLogger;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class NotificationSettingActivityInjector {
  public static void injectSchedulerFactory(final NotificationSettingActivity instance, final SchedulerFactory schedulerFactory) {
    instance._SchedulerFactory = schedulerFactory;
  }

  /**
   * Stores the Lazy itself, so the EventLogger is only obtained when the activity first calls
   * get() on it.
   */
  public static void injectLogManager(final NotificationSettingActivity instance, final Lazy<EventLogger> logManager) {
    instance.logManager = logManager;
  }

  public static void injectSignInHelper(final NotificationSettingActivity instance,
      final Lazy<SignInProvider> signInHelper) {
    instance._SignInHelper = signInHelper;
  }
}
