/*
 * Assigns dependencies straight into the package-visible fields of a VideoDetailRelatedFragment,
 * one static setter per field, so an injector can fill a fragment it did not construct. Each
 * setter only writes its field. None checks for null, and a later call simply replaces the earlier
 * value.
 */
package com.welrerel.feature.videodetailrelated;

import android.support.v7.widget.LinearLayoutManager;

import com.welrerel.app.EventLogger;
import com.welrerel.data.ContentCache;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class VideoDetailRelatedFieldInjector {
    public static void setSchedulerFactory(VideoDetailRelatedFragment target, SchedulerFactory schedulerFactory) {
        target.schedulerFactory = schedulerFactory;
    }

    /**
     * Stores the Lazy wrapper itself, so the EventLogger is fetched only when the fragment calls
     * get() on it.
     */
    public static void setLogManager(VideoDetailRelatedFragment target, Lazy<EventLogger> logManager) {
        target.logManager = logManager;
    }

    public static void setBus(VideoDetailRelatedFragment target, EventBus bus) {
        target.bus = bus;
    }

    public static void setDataCache(VideoDetailRelatedFragment target, Lazy<ContentCache> dataCache) {
        target.dataCache = dataCache;
    }

    public static void setAdapter(VideoDetailRelatedFragment target, VideoDetailRelatedAdapter adapter) {
        target.adapter = adapter;
    }

    public static void setLayoutManager(VideoDetailRelatedFragment target, LinearLayoutManager layoutManager) {
        target.layoutManager = layoutManager;
    }
}
