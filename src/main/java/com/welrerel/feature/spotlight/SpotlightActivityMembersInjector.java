/*
 * Static setters each write one dependency into a SpotlightActivity field. EventLogger and
 * ContentCache arrive as Lazy handles; the scheduler factory, layout manager, adapter and event
 * bus arrive as built objects.
 */
package com.welrerel.feature.spotlight;

import com.welrerel.app.EventLogger;
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;
import com.welrerel.data.ContentCache;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

final public class SpotlightActivityMembersInjector {

    public static void injectSchedulerFactory(SpotlightActivity projectActivity, SchedulerFactory schedulerFactory) {
        projectActivity.schedulerFactory = schedulerFactory;
    }

    /**
     * The Lazy itself is stored, so the EventLogger is obtained only when the activity calls get()
     * on it.
     */
    public static void injectLogManager(SpotlightActivity projectActivity, Lazy<EventLogger> logManager) {
        projectActivity.logManager = logManager;
    }

    public static void injectDataCache(SpotlightActivity projectActivity, Lazy<ContentCache> dataCache) {
        projectActivity.dataCache = dataCache;
    }

    public static void injectLayoutManager(SpotlightActivity projectActivity, BaseLinearLayoutManager layoutManager) {
        projectActivity.layoutManager = layoutManager;
    }

    public static void injectAdapter(SpotlightActivity projectActivity,
                                     SpotlightAdapter adapter) {
        projectActivity.adapter = adapter;
    }

    /**
     * The EventBus argument is stored in the field eventTracker.
     */
    public static void injectEventBus(SpotlightActivity projectActivity, EventBus eventTracker) {
        projectActivity.eventTracker = eventTracker;
    }


}
