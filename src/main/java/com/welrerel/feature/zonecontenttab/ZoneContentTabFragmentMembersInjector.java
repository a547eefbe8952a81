/*
 * Static setters that fill thirteen fields of a ZoneContentTabFragment, each assigning its
 * argument directly with no null check; the shown code sets no order between them. Four values are
 * stored as Lazy, so the fragment builds the EventLogger, ContentCache, ImageUrlBuilder and
 * ServerTimeProvider only when it first calls get(). The rest, including the adapter, the video
 * and audio helpers, the layout manager and the network callback, arrive as ready instances.
 */
package com.welrerel.feature.zonecontenttab;

import android.net.ConnectivityManager;

import com.welrerel.app.ConnectionManager;
import com.welrerel.app.EventLogger;
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;
import com.welrerel.device.errors.EventBus;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

import java.util.List;

public final class ZoneContentTabFragmentMembersInjector {
    public static void injectConnectionManager(ZoneContentTabFragment instance, ConnectionManager connectionManager) {
        instance.connectionManager = connectionManager;
    }

    public static void injectSchedulerFactory(ZoneContentTabFragment instance, SchedulerFactory schedulerFactory) {
        instance.schedulerFactory = schedulerFactory;
    }

    public static void injectLogManager(ZoneContentTabFragment instance, Lazy<EventLogger> logManager) {
        instance.logManager = logManager;
    }

    public static void injectBus(ZoneContentTabFragment instance, EventBus bus) {
        instance.bus = bus;
    }

    public static void injectDataCache(ZoneContentTabFragment instance, Lazy<ContentCache> dataCache) {
        instance.dataCache = dataCache;
    }

    public static void injectImageUrlBuilder(ZoneContentTabFragment instance, Lazy<ImageUrlBuilder> imageUrlBuilder) {
        instance.imageUrlBuilder = imageUrlBuilder;
    }

    public static void injectActivityStack(ZoneContentTabFragment instance, List<String> activityStack) {
        // Stores the list reference itself.
        instance.activityStack = activityStack;
    }

    public static void injectServerTimeProvider(ZoneContentTabFragment instance, Lazy<ServerTimeProvider> serverTimeProvider) {
        instance.serverTimeProvider = serverTimeProvider;
    }

    /**
     * Arrives already built; ZoneContentTabConfigFactory is one shown producer of this type.
     */
    public static void injectAdapter(ZoneContentTabFragment instance, ZoneContentAdapter adapter) {
        instance.adapter = adapter;
    }

    public static void injectVideoManager(ZoneContentTabFragment instance, VideoPlaybackController videoManager) {
        instance.videoManager = videoManager;
    }

    /**
     * ZoneContentTabStateFactory builds AudioFocusHelper around a lazy VideoPlaybackController, so
     * this helper may refer to a different controller than the one injected above unless that
     * binding is shared.
     */
    public static void injectAudioFocusManager(ZoneContentTabFragment instance, AudioFocusHelper audioFocusManager) {
        instance.audioFocusManager = audioFocusManager;
    }

    public static void injectLayoutManager(ZoneContentTabFragment instance, BaseLinearLayoutManager layoutManager) {
        instance.layoutManager = layoutManager;
    }

    /**
     * Only stored; nothing in this injector registers the callback with a ConnectivityManager.
     */
    public static void injectNetworkCallback(ZoneContentTabFragment instance, ConnectivityManager.NetworkCallback networkCallback) {
        instance.networkCallback = networkCallback;
    }
}
