/*
 * Writes a SchedulerFactory and a Navigator straight into WidgetConfigActivity's fields. Both are
 * stored as ready instances, not lazies, and a null passes through unchecked.
 */
package com.welrerel.feature.widget.config;

import com.welrerel.app.scheduling.SchedulerFactory;

public final class WidgetConfigActivityMembersInjector {
    public static void injectSchedulerFactory(WidgetConfigActivity instance, SchedulerFactory schedulerFactory) {
        instance.schedulerFactory = schedulerFactory;
    }

    public static void injectNavigator(WidgetConfigActivity instance, Navigator navigator) {
        instance.navigator = navigator;
    }
}
