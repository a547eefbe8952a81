package com.welrerel.feature.userzone;

import android.support.v7.widget.helper.ItemTouchHelper;

import dagger.Lazy;

import com.welrerel.app.EventLogger;
import com.welrerel.app.player.VideoPlayerController;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.device.errors.EventBus;
import com.welrerel.data.device.ValueProvider;

/**
 * Static setters that store dependencies into UserZoneFragment fields without any checks.
 */
public final class UserZoneFragmentInjector {

    /**
     * Keeps the Lazy wrapper, so the string ValueProvider is obtained only when the fragment first
     * calls get().
     */
    public static void injectLabelStore(UserZoneFragment instance, Lazy<ValueProvider<String>> labelStoreProvider) {
        instance.deviceTokenProvider = labelStoreProvider;
    }

    /**
     * The helper is only assigned here, not attached to any view.
     */
    public static void injectItemTouchHelper(UserZoneFragment instance, ItemTouchHelper itemTouchHelperProvider) {
        instance.itemTouchHelper = itemTouchHelperProvider;
    }

    public static void injectSchedulerProvider(UserZoneFragment instance, SchedulerFactory schedulerProviderProvider) {
        instance.schedulerProvider = schedulerProviderProvider;
    }

    public static void injectEventBus(UserZoneFragment instance, EventBus eventBusProvider) {
        instance.eventBus = eventBusProvider;
    }

    public static void injectVideoPlayer(UserZoneFragment instance, VideoPlayerController videoPlayerProvider) {
        instance.videoPlayer = videoPlayerProvider;
    }

    public static void injectAdapter(UserZoneFragment instance, UserZoneAdapter adapterProvider) {
        instance.adapter = adapterProvider;
    }

    public static void injectActivityHolder(UserZoneFragment instance, Lazy<EventLogger> activityHolderProvider) {
        instance.logManager = activityHolderProvider;
    }
}
