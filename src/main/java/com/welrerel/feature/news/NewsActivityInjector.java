/*
 * Static setters that assign dependencies directly onto a NewsFragment's fields. The event logger
 * and content cache arrive as Lazy, so they stay unresolved until the fragment calls get on them.
 * The scheduler factory and event bus are passed as plain instances and replace any earlier
 * values.
 */
package com.welrerel.feature.news;

import com.welrerel.app.EventLogger;
import com.welrerel.data.ContentCache;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class NewsActivityInjector {

  public static void injectSchedulerFactory(
      NewsFragment instance,
      SchedulerFactory schedulerFactory) {
    instance.schedulerFactory = schedulerFactory;
  }

  public static void injectEventLogger(
      NewsFragment instance,
      Lazy<EventLogger> eventLogger) {
    instance.eventLogger = eventLogger;
  }

  public static void injectEventBus(
      NewsFragment instance,
      EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectContentCache(
      NewsFragment instance,
      Lazy<ContentCache> contentCache) {
    instance.contentCache = contentCache;
  }
}
