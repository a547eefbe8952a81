/*
 * Static setters that write the scheduler factory, event bus and screen-size ValueProvider into
 * the underscore-prefixed fields of a ZoneTabVideoFragment. All three are stored directly, not as
 * Lazy wrappers.
 */
package com.welrerel.feature.zonetabvideo;

import com.welrerel.data.device.ValueProvider;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

public final class ZoneTabVideoInjector {

    public static void injectSchedulerFactory(ZoneTabVideoFragment instance, SchedulerFactory schedulerFactory) {
        instance._SchedulerFactory = schedulerFactory;
    }

    public static void injectEventBus(ZoneTabVideoFragment instance, EventBus bus) {
        instance._Bus = bus;
    }

    public static void injectScreenSize(ZoneTabVideoFragment instance, ValueProvider<int[]> screenSize) {
        instance._ScreenSize = screenSize;
    }
}
