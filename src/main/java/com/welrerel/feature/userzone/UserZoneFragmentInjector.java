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
        instance._DeviceTokenProvider = labelStoreProvider;
    }

    /**
     * The helper is only assigned here, not attached to any view.
     */
    public static void injectItemTouchHelper(UserZoneFragment instance, ItemTouchHelper itemTouchHelperProvider) {
        instance._ItemTouchHelper = itemTouchHelperProvider;
    }

    public static void injectSchedulerProvider(UserZoneFragment instance, SchedulerFactory schedulerProviderProvider) {
        instance._SchedulerFactory = schedulerProviderProvider;
    }

    public static void injectEventBus(UserZoneFragment instance, EventBus eventBusProvider) {
        instance._Bus = eventBusProvider;
    }

    public static void injectVideoPlayer(UserZoneFragment instance, VideoPlayerController videoPlayerProvider) {
        instance._ZaloVideoPlayer = videoPlayerProvider;
    }

    public static void injectAdapter(UserZoneFragment instance, UserZoneAdapter adapterProvider) {
        instance._Adapter = adapterProvider;
    }

    public static void injectActivityHolder(UserZoneFragment instance, Lazy<EventLogger> activityHolderProvider) {
        instance._LogManager = activityHolderProvider;
    }
}
