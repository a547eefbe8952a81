package com.welrerel.feature.videofull;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import dagger.Lazy;

import com.welrerel.app.ConnectionManager;
import com.welrerel.app.EventLogger;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

/**
 * Static setters for VideoFullActivity fields; several store under a field name different from the
 * setter's.
 */
public final class VideoFullActivityInjector {
    public static void setAppManager(VideoFullActivity target, ConnectionManager appManager) {
        target.connectionManager = appManager;
    }

    public static void setSchedulerFactory(VideoFullActivity target, SchedulerFactory schedulerFactory) {
        target.schedulerFactory = schedulerFactory;
    }

    public static void setLogManager(VideoFullActivity target, Lazy<EventLogger> logManager) {
        target.logManager = logManager;
    }

    public static void setBus(VideoFullActivity target, EventBus bus) {
        target.bus = bus;
    }

    /**
     * The list is stored in activityStack as given, so the activity and the caller share the same
     * list.
     */
    public static void setItemIds(VideoFullActivity target, List<String> itemIds) {
        target.activityStack = itemIds;
    }

    public static void setRequestOptions(VideoFullActivity target, RequestOptions requestOptions) {
        target.videoRequestOptions = requestOptions;
    }

    /**
     * Kept as Lazy, so the sign-in helper is built only when the activity first asks for it.
     */
    public static void setRepository(VideoFullActivity target, Lazy<SignInProvider> repository) {
        target.signInHelper = repository;
    }

    /**
     * Sets videoManager.
     */
    public static void setController(VideoFullActivity target, VideoFullController controller) {
        target.videoManager = controller;
    }

    /**
     * Sets audioFocusManager, the same type VideoFullAudioPlayerFactory makes.
     */
    public static void setAppState(VideoFullActivity target, AudioFocusManager appState) {
        target.audioFocusManager = appState;
    }
}
