/*
 * Each method writes one field of a VideoFullActivity directly, so an injector can fill an
 * activity that the framework created. The setters hold no state and do no null checks, and a
 * repeat call overwrites the previous value.
 */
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
 * Static setters for VideoFullActivity fields.
 */
public final class VideoFullActivityInjector {
    public static void setConnectionManager(VideoFullActivity target, ConnectionManager connectionManager) {
        target.connectionManager = connectionManager;
    }

    public static void setSchedulerFactory(VideoFullActivity target, SchedulerFactory schedulerFactory) {
        target.schedulerFactory = schedulerFactory;
    }

    /**
     * logManager and signInHelper store Lazy wrappers, so the EventLogger and SignInProvider are
     * fetched only when the activity first calls get() on them.
     */
    public static void setLogManager(VideoFullActivity target, Lazy<EventLogger> logManager) {
        target.logManager = logManager;
    }

    public static void setBus(VideoFullActivity target, EventBus bus) {
        target.bus = bus;
    }

    /**
     * Stores the given list reference as it is, without copying it, so a change made through
     * either reference is seen through the other.
     */
    public static void setActivityStack(VideoFullActivity target, List<String> activityStack) {
        target.activityStack = activityStack;
    }

    /**
     * The setter's name and the field's name differ: this setter fills videoRequestOptions.
     */
    public static void setRequestOptions(VideoFullActivity target, RequestOptions requestOptions) {
        target.videoRequestOptions = requestOptions;
    }

    public static void setSignInHelper(VideoFullActivity target, Lazy<SignInProvider> signInHelper) {
        target.signInHelper = signInHelper;
    }

    /**
     * videoManager and audioFocusManager are stored as plain instances, unlike the Lazy fields, so
     * they must already exist when these setters run.
     */
    public static void setVideoManager(VideoFullActivity target, VideoFullController videoManager) {
        target.videoManager = videoManager;
    }

    public static void setAudioFocusManager(VideoFullActivity target, AudioFocusManager audioFocusManager) {
        target.audioFocusManager = audioFocusManager;
    }
}
