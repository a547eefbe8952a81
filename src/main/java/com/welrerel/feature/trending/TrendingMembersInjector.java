/*
 * Writes already-built dependencies into a TrendingFragment's fields, one static method per field,
 * so those fields must be visible from this package. No method checks its argument for null or
 * depends on another having run first.
 */
package com.welrerel.feature.trending;

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;
import com.welrerel.data.ContentCache;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

public final class TrendingMembersInjector {
    public static void injectSchedulerFactory(TrendingFragment instance, SchedulerFactory schedulerFactory) {
        // Plain assignment: a second call overwrites the first value, and passing null clears the
        // field.
        instance._SchedulerFactory = schedulerFactory;
    }

    public static void injectBus(TrendingFragment instance, EventBus bus) {
        instance._Bus = bus;
    }

    /**
     * dataCache receives the dagger.Lazy wrapper itself, not a ContentCache.
     */
    public static void injectDataCache(TrendingFragment instance, dagger.Lazy<ContentCache> dataCache) {
        instance._DataCache = dataCache;
    }

    public static void injectAdapter(TrendingFragment instance, TrendingAdapter adapter) {
        instance._Adapter = adapter;
    }

    public static void injectLayoutManager(TrendingFragment instance, BaseLinearLayoutManager layoutManager) {
        instance._LayoutManager = layoutManager;
    }
}
