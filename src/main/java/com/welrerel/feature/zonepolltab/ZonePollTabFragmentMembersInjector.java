/*
 * Assigns each injected dependency of ZonePollTabFragment straight to its field, one static method
 * per field. Lazy arguments are stored as wrappers, so the fragment resolves them on its first
 * get(); the others arrive already built. No method checks for null or for an earlier value, so a
 * second call overwrites the field.
 */
package com.welrerel.feature.zonepolltab;

import com.welrerel.app.EventLogger;
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.device.errors.EventBus;

import dagger.Lazy;

import java.util.List;

public final class ZonePollTabFragmentMembersInjector {
    public static void injectSchedulerFactory(ZonePollTabFragment instance, SchedulerFactory schedulerFactory) {
        instance.schedulerFactory = schedulerFactory;
    }
    /**
     * The fragment keeps the Lazy itself, so this call creates no EventLogger.
     */
    public static void injectLogManager(ZonePollTabFragment instance, Lazy<EventLogger> logManager) {
        instance.logManager = logManager;
    }
    public static void injectBus(ZonePollTabFragment instance, EventBus bus) {
        instance.bus = bus;
    }
    public static void injectDataCache(ZonePollTabFragment instance, Lazy<ContentCache> dataCache) {
        instance.dataCache = dataCache;
    }
    public static void injectImageUrlBuilder(ZonePollTabFragment instance, Lazy<ImageUrlBuilder> imageUrlBuilder) {
        instance.imageUrlBuilder = imageUrlBuilder;
    }
    // field injection
    public static void injectActivityStack(ZonePollTabFragment instance, List<String> activityStack) {
        // The reference is assigned, not copied, so the fragment and the caller share one list.
        instance.activityStack = activityStack;
    }
    // field injection
    public static void injectAdapter(ZonePollTabFragment instance, ZonePollTabAdapter adapter) {
        instance.adapter = adapter;
    }
    // field injection
    public static void injectLayoutManager(ZonePollTabFragment instance, BaseLinearLayoutManager layoutManager) {
        instance.layoutManager = layoutManager;
    }
    // field injection
    public static void injectServerTimeProvider(ZonePollTabFragment instance, Lazy<ServerTimeProvider> serverTimeProvider) {
        // As with the other Lazy fields, the ServerTimeProvider is resolved only when the fragment
        // first asks for it.
        instance.serverTimeProvider = serverTimeProvider;
    }
}
