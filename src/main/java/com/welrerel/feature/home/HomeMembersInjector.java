/*
 * Static setters that place injected dependencies into a HomeFragment's fields, one per method,
 * each replacing any earlier value. The scheduler factory and event bus are stored directly. The
 * log manager, content cache and connection manager are Lazy handles, so those objects are
 * obtained only when the fragment calls get() on them.
 */
package com.welrerel.feature.home;

import dagger.Lazy;
import com.welrerel.app.ConnectionManager;
import com.welrerel.app.EventLogger;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.device.errors.EventBus;

public final class HomeMembersInjector {
  public static void setSchedulerFactory(HomeFragment instance,
      SchedulerFactory schedulerFactory) {
    instance._SchedulerFactory = schedulerFactory;
  }

  public static void setLogManager(HomeFragment instance,
      Lazy<EventLogger> logManager) {
    instance._LogManager = logManager;
  }

  public static void setBus(HomeFragment instance, EventBus bus) {
    instance._Bus = bus;
  }

  public static void setDataCache(HomeFragment instance,
      Lazy<ContentCache> dataCache) {
    instance._DataCache = dataCache;
  }

  public static void setConnectionManager(HomeFragment instance,
      Lazy<ConnectionManager> connectionManager) {
    instance._ConnectionManager = connectionManager;
  }
}
