/*
 * Fills the fields of a UserZoneFragment by plain assignment, with one static method per
 * dependency, into fields that must be reachable from this package. The calls may come in any
 * order, and each one overwrites its field. No null checks are made.
 */
package com.welrerel.feature.userzone;

import android.support.v7.widget.helper.ItemTouchHelper;

import dagger.Lazy;

import com.welrerel.app.EventLogger;
import com.welrerel.app.player.VideoPlayerController;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.device.errors.EventBus;
import com.welrerel.data.device.ValueProvider;

public final class UserZoneFragmentInjector {

    /**
     * The device token and the logger are passed as Lazy wrappers, so their values are produced
     * only when the fragment first calls get(). The other five fields receive ready instances.
     */
    public static void injectDeviceTokenProvider(UserZoneFragment instance, Lazy<ValueProvider<String>> deviceTokenProvider) {
        instance._DeviceTokenProvider = deviceTokenProvider;
    }

    public static void injectItemTouchHelper(UserZoneFragment instance, ItemTouchHelper itemTouchHelper) {
        instance._ItemTouchHelper = itemTouchHelper;
    }

    public static void injectSchedulerFactory(UserZoneFragment instance, SchedulerFactory schedulerFactory) {
        instance._SchedulerFactory = schedulerFactory;
    }

    public static void injectEventBus(UserZoneFragment instance, EventBus bus) {
        instance._Bus = bus;
    }

    public static void injectVideoPlayer(UserZoneFragment instance, VideoPlayerController zaloVideoPlayer) {
        instance._ZaloVideoPlayer = zaloVideoPlayer;
    }

    public static void injectAdapter(UserZoneFragment instance, UserZoneAdapter adapter) {
        instance._Adapter = adapter;
    }

    public static void injectLogManager(UserZoneFragment instance, Lazy<EventLogger> logManager) {
        instance._LogManager = logManager;
    }
}
