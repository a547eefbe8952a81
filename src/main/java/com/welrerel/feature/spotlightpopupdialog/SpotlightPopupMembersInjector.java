/*
 * Static setters each copy one dependency into a SpotlightPopupDialog field; the EventBus goes
 * into bus. The dialog gets a ServerTimeProvider, a ValueProvider of int arrays, an
 * ImageUrlBuilder and an ActivityManager directly, the same four types SpotlightHelperFactory
 * passes to provideItemBuilder. It also gets the adapter and the scheduler factory.
 */
package com.welrerel.feature.spotlightpopupdialog;

import android.app.ActivityManager;

import com.welrerel.app.EventLogger;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

/**
 * Field setters for SpotlightPopupDialog. Only EventLogger and ContentCache are Lazy; every other
 * value is assigned already resolved.
 */
final public class SpotlightPopupMembersInjector {
    /**
     * Each setter overwrites the field, so calling one twice keeps only the last argument, and
     * null is stored as given.
     */
    public static void injectSchedulerFactory(SpotlightPopupDialog projectActivity, SchedulerFactory schedulerFactory) {
        projectActivity.schedulerFactory = schedulerFactory;
    }

    /**
     * The Lazy is stored as given, so the dialog decides when, if ever, the EventLogger is
     * resolved.
     */
    public static void injectLogManager(SpotlightPopupDialog projectActivity, Lazy<EventLogger> logManager) {
        projectActivity.logManager = logManager;
    }

    public static void injectDataCache(SpotlightPopupDialog projectActivity, Lazy<ContentCache> dataCache) {
        projectActivity.dataCache = dataCache;
    }

    public static void injectTimeProvider(SpotlightPopupDialog projectActivity, ServerTimeProvider timeProvider) {
        projectActivity.timeProvider = timeProvider;
    }

    /**
     * The int-array provider is stored in screenSizeProvider; its values are not read here.
     */
    public static void injectScreenSizeProvider(SpotlightPopupDialog projectActivity, ValueProvider<int[]> screenSizeProvider) {
        projectActivity.screenSizeProvider = screenSizeProvider;
    }

    public static void injectImageUrlBuilder(SpotlightPopupDialog projectActivity, ImageUrlBuilder imageUrlBuilder) {
        projectActivity.imageUrlBuilder = imageUrlBuilder;
    }

    public static void injectActivityManager(SpotlightPopupDialog projectActivity, ActivityManager activityManager) {
        projectActivity.activityManager = activityManager;
    }

    public static void injectAdapter(SpotlightPopupDialog projectActivity, SpotlightAdapter adapter) {
        projectActivity.adapter = adapter;
    }

    public static void injectBus(SpotlightPopupDialog projectActivity, EventBus bus) {
        projectActivity.bus = bus;
    }

}
