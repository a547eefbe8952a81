/*
 * Static setters that each assign one dependency directly to a NotificationCenterActivity field,
 * with no required order and no null checks. Only the event logger arrives as a Lazy. The layout
 * manager, adapter, data cache, scheduler factory and event bus are passed as resolved instances,
 * so they must already exist before these calls.
 */
package com.welrerel.feature.notificationcenter;

import com.welrerel.app.EventLogger;
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;
import com.welrerel.data.ContentCache;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class NotificationCenterActivityInjector {

  public static void injectLayoutManager(
      NotificationCenterActivity instance,
      BaseLinearLayoutManager layoutManager) {
    instance.layoutManager = layoutManager;
  }

  public static void injectLogManager(
      NotificationCenterActivity instance,
      Lazy<EventLogger> logManager) {
    instance.logManager = logManager;
  }

  public static void injectAdapter(
      NotificationCenterActivity instance,
      NotificationCenterAdapter notificationCenterAdapter) {
    instance.adapter = notificationCenterAdapter;
  }

  public static void injectDataCache(
      NotificationCenterActivity instance,
      ContentCache dataCache) {
    instance.dataCache = dataCache;
  }

  public static void injectSchedulerFactory(
      NotificationCenterActivity instance,
      SchedulerFactory schedulerFactory) {
    instance.schedulerFactory = schedulerFactory;
  }

  public static void injectEventBus(
      NotificationCenterActivity instance,
      EventBus eventBus) {
    instance.bus = eventBus;
  }
}
