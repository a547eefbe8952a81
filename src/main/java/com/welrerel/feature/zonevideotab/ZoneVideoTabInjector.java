/*
 * Static setters that each assign one dependency to a field of a ZoneVideoTabFragment. They cover
 * connectivity, scheduling, logging, the event bus, the cache and image URLs, an activity stack
 * list, and the tab's adapter, video manager, audio focus controller and layout manager. Four of
 * these arrive as Lazy wrappers: the connection manager, logger, cache and image URL builder. The
 * rest are direct instances. Each setter is a plain field write with no null check, so calling one
 * twice simply replaces the value.
 */
package com.welrerel.feature.zonevideotab;

import com.welrerel.app.ConnectionManager;
import com.welrerel.app.EventLogger;
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

import java.util.List;

import dagger.Lazy;

public final class ZoneVideoTabInjector {

    public static void injectConnectionManager(ZoneVideoTabFragment instance, Lazy<ConnectionManager> connectionManager) {
        instance.connectionManager = connectionManager;
    }

    public static void injectSchedulerFactory(ZoneVideoTabFragment instance, SchedulerFactory schedulerFactory) {
        // Stored directly, not as Lazy, so the scheduler factory must already exist when injection
        // runs.
        instance.schedulerFactory = schedulerFactory;
    }

    public static void injectLogManager(ZoneVideoTabFragment instance, Lazy<EventLogger> logManager) {
        instance.logManager = logManager;
    }

    public static void injectEventBus(ZoneVideoTabFragment instance, EventBus bus) {
        instance.bus = bus;
    }

    /**
     * Passed as Lazy, so the fragment must call get to reach the cache.
     */
    public static void injectDataCache(ZoneVideoTabFragment instance, Lazy<ContentCache> dataCache) {
        instance.dataCache = dataCache;
    }

    public static void injectImageUrlBuilder(ZoneVideoTabFragment instance, Lazy<ImageUrlBuilder> imageUrlBuilder) {
        instance.imageUrlBuilder = imageUrlBuilder;
    }

    /**
     * The list goes into activityStack as a reference, not a copy. Later changes made through
     * the caller's list are therefore seen by the fragment.
     */
    public static void injectActivityStack(ZoneVideoTabFragment instance, List<String> activityStack) {
        instance.activityStack = activityStack;
    }

    public static void injectAdapter(ZoneVideoTabFragment instance, ZoneVideoTabAdapter adapter) {
        // The adapter, video manager, audio focus controller and layout manager have the types
        // that this package's factories supply. They are stored exactly as given, so the fragment
        // uses whatever instances the caller passes.
        instance.adapter = adapter;
    }

    public static void injectVideoManager(ZoneVideoTabFragment instance, VideoManager videoManager) {
        instance.videoManager = videoManager;
    }

    /**
     * The audio focus controller is built around its own Lazy VideoManager, and the fragment also
     * receives a VideoManager separately. Whether the two are the same object depends on how their
     * Providers are scoped.
     */
    public static void injectAudioFocusManager(ZoneVideoTabFragment instance, AudioFocusController audioFocusManager) {
        instance.audioFocusManager = audioFocusManager;
    }

    public static void injectLayoutManager(ZoneVideoTabFragment instance, BaseLinearLayoutManager layoutManager) {
        instance.layoutManager = layoutManager;
    }
}
