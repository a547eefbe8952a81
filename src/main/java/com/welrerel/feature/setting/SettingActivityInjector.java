/*
 * Static setters that write telephony, scheduling, logging, event bus, avatar image options and
 * connection dependencies into fields of a SettingFragment. Each method assigns one field and does
 * nothing else.
 */
package com.welrerel.feature.setting;

import android.telephony.TelephonyManager;

import com.welrerel.app.ConnectionManager;
import com.welrerel.app.EventLogger;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.device.errors.EventBus;

import dagger.Lazy;

public final class SettingActivityInjector {
  public static void setSettings(SettingFragment instance,
          Lazy<TelephonyManager> telephonyManagerProvider) {
    instance.telephonyManagerProvider = telephonyManagerProvider;
  }

  public static void setSchedulerFactory(SettingFragment instance,
      SchedulerFactory schedulerFactory) {
    instance.schedulerFactory = schedulerFactory;
  }

  public static void setAppProvider(SettingFragment instance,
      Lazy<EventLogger> logManagerProvider) {
    instance.logManagerProvider = logManagerProvider;
  }

  public static void setTracker(SettingFragment instance, EventBus bus) {
    instance.bus = bus;
  }

  /**
   * The RequestOptions arrive as a Lazy, so they are built only when the fragment first calls get.
   * The scheduler factory and bus, by contrast, are stored as already-resolved objects.
   */
  public static void setRequestOptions(SettingFragment instance,
          Lazy<com.bumptech.glide.request.RequestOptions> avatarRequestOptionsProvider) {
    instance.avatarRequestOptionsProvider = avatarRequestOptionsProvider;
  }

  public static void setAppConfig(SettingFragment instance,
      Lazy<ConnectionManager> connectionManagerProvider) {
    instance.connectionManagerProvider = connectionManagerProvider;
  }
}
