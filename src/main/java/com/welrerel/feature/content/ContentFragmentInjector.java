/*
 * Sets the dependencies of a ContentFragment one field at a time. Values arrive in two kinds. Lazy
 * holders build their target only when the fragment first calls get(). Plain instances, such as
 * the adapter, layout manager, event bus and scheduler factory, must already exist when injected.
 * The setters are independent and can run in any order, but each field keeps its previous value
 * until its own setter runs.
 */
package com.welrerel.feature.content;

import android.media.AudioManager;
import android.support.v7.widget.LinearLayoutManager;

import com.welrerel.app.ConnectionManager;
import com.welrerel.app.EventLogger;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ContentTypeResolver;
import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

import java.util.List;

/**
 * Static setters that write straight into ContentFragment fields. None checks for null.
 */
public final class ContentFragmentInjector {

    public static void injectContentTypeBuilder(ContentFragment instance, Lazy<ContentTypeResolver> contentTypeBuilder) {
        instance.contentTypeBuilder = contentTypeBuilder;
    }

    /**
     * Takes the LinearLayoutManager type that ContentLayoutManagerFactory supplies. Likewise,
     * injectAdapter takes a ContentAdapter and injectAudioFocusManager an AudioFocusController,
     * which are the output types of ContentGlideFactory and ContentAudioFactory.
     */
    public static void injectLayoutManager(ContentFragment instance, LinearLayoutManager layoutManager) {
        instance.layoutManager = layoutManager;
    }

    public static void injectAdapter(ContentFragment instance, ContentAdapter adapter) {
        instance.adapter = adapter;
    }

    public static void injectAudioFocusManager(ContentFragment instance, AudioFocusController audioFocusManager) {
        instance.audioFocusManager = audioFocusManager;
    }

    /**
     * VideoPlayerController here resolves to this package's type, not the one in
     * com.welrerel.app.player.
     */
    public static void injectVideoManager(ContentFragment instance, VideoPlayerController videoManager) {
        instance.videoManager = videoManager;
    }

    /**
     * Stores the list reference itself, not a copy. The fragment and the caller therefore see the
     * same list, and later changes made by either are visible to both.
     */
    public static void injectActivityStack(ContentFragment instance, List<String> activityStack) {
        instance.activityStack = activityStack;
    }

    public static void injectImageUrlBuilder(ContentFragment instance, Lazy<ImageUrlBuilder> imageUrlBuilder) {
        instance.imageUrlBuilder = imageUrlBuilder;
    }

    public static void injectAudioManager(ContentFragment instance, Lazy<AudioManager> audioManager) {
        instance.audioManager = audioManager;
    }

    public static void injectConnectionManager(ContentFragment instance, Lazy<ConnectionManager> connectionManager) {
        instance.connectionManager = connectionManager;
    }

    public static void injectDataCache(ContentFragment instance, Lazy<ContentCache> dataCache) {
        instance.dataCache = dataCache;
    }

    public static void injectBus(ContentFragment instance, EventBus bus) {
        instance.bus = bus;
    }

    public static void injectLogManager(ContentFragment instance, Lazy<EventLogger> logManager) {
        instance.logManager = logManager;
    }

    public static void injectSchedulerFactory(ContentFragment instance, SchedulerFactory schedulerFactory) {
        instance.schedulerFactory = schedulerFactory;
    }
}
