/*
 * Static setters that write injected dependencies straight into an EventFragment's fields, one
 * field per method, each call overwriting any earlier value.
 */
package com.welrerel.feature.event;

import dagger.Lazy;
import com.welrerel.app.EventLogger;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.device.errors.EventBus;

public final class EventMembersInjector {
  public static void setSchedulerFactory(EventFragment instance,
      SchedulerFactory schedulerFactory) {
    instance._SchedulerFactory = schedulerFactory;
  }

  public static void setLogManager(EventFragment instance,
      Lazy<EventLogger> logManager) {
    instance._LogManager = logManager;
  }

  /**
   * The bus is stored as a direct instance, while the log manager and request options arrive as
   * Lazy handles that the fragment resolves when it reads them.
   */
  public static void setBus(EventFragment instance, EventBus bus) {
    instance._Bus = bus;
  }

  public static void setIconRequestOptions(EventFragment instance,
      Lazy<com.bumptech.glide.request.RequestOptions> iconRequestOptions) {
    instance._IconRequestOptions = iconRequestOptions;
  }
}
