/*
 * Static helpers that each write one dependency straight into a field of a ZoneTabContentFragment,
 * so those fields must be reachable from this package. Nothing checks for null, and calling a
 * helper twice just replaces the earlier value.
 */
package com.welrerel.feature.zonetabcontent;

import com.welrerel.app.ConnectionManager;
import com.welrerel.app.EventLogger;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class ZoneTabContentInjector {

    public static void injectSchedulerFactory(ZoneTabContentFragment instance, SchedulerFactory schedulerFactory) {
        instance.schedulerFactory = schedulerFactory;
    }

    /**
     * The logger, the icon options and the connection manager arrive as Lazy wrappers rather than
     * the objects themselves, so the fragment must call get to reach them.
     */
    public static void injectLogManager(ZoneTabContentFragment instance, Lazy<EventLogger> logManager) {
        instance.logManager = logManager;
    }

    public static void injectEventBus(ZoneTabContentFragment instance, EventBus bus) {
        instance.bus = bus;
    }

    public static void injectIconRequestOptions(ZoneTabContentFragment instance, Lazy<com.bumptech.glide.request.RequestOptions> iconRequestOptions) {
        instance.iconRequestOptions = iconRequestOptions;
    }

    public static void injectConnectionManager(ZoneTabContentFragment instance, Lazy<ConnectionManager> connectionManager) {
        instance.connectionManager = connectionManager;
    }
}
