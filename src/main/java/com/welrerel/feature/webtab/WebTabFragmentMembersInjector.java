/*
 * Static setters that assign a WebTabFragment's underscore-prefixed fields directly, with no null
 * checks. The EventLogger stays a Lazy, so it is built only on its first get().
 */
package com.welrerel.feature.webtab;

import com.welrerel.app.EventLogger;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class WebTabFragmentMembersInjector {
    public static void injectSchedulerFactory(WebTabFragment instance, SchedulerFactory schedulerFactory) {
        instance._SchedulerFactory = schedulerFactory;
    }

    public static void injectLogManager(WebTabFragment instance, Lazy<EventLogger> logManager) {
        instance._LogManager = logManager;
    }

    public static void injectBus(WebTabFragment instance, EventBus bus) {
        instance._Bus = bus;
    }
}
