/*
 * Static setters that write injected dependencies into RecommendContentTabFragment fields, one
 * field per method. Each only assigns, so their order does not matter, and a repeated call keeps
 * the last value.
 */
package com.welrerel.feature.recommendcontenttab;

import com.welrerel.app.ConnectionManager;
import com.welrerel.app.EventLogger;
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

import java.util.List;

public final class RecommendContentTabFragmentInjector {

    /**
     * Five dependencies arrive as dagger.Lazy: the connection manager, logger, data cache, image
     * URL builder and server time provider. Each is created only when the fragment first calls
     * get() on it.
     */
    public static void injectConnectionManager(RecommendContentTabFragment instance, dagger.Lazy<ConnectionManager> connectionManager) {
        instance._ConnectionManager = connectionManager;
    }


    /**
     * The scheduler factory and the event bus are stored as instances rather than lazy handles.
     */
    public static void injectSchedulerFactory(RecommendContentTabFragment instance, SchedulerFactory schedulerFactory) {
        instance._SchedulerFactory = schedulerFactory;
    }

    public static void injectLogManager(RecommendContentTabFragment instance, dagger.Lazy<EventLogger> logManager) {
        instance._LogManager = logManager;
    }

    public static void injectBus(RecommendContentTabFragment instance, EventBus bus) {
        instance._Bus = bus;
    }

    public static void injectDataCache(RecommendContentTabFragment instance, dagger.Lazy<ContentCache> dataCache) {
        instance._DataCache = dataCache;
    }

    public static void injectImageUrlBuilder(RecommendContentTabFragment instance, dagger.Lazy<ImageUrlBuilder> imageUrlBuilder) {
        instance._ImageUrlBuilder = imageUrlBuilder;
    }

    /**
     * The list reference is stored directly, not copied, so changes made through it by either the
     * fragment or the supplier are seen by both.
     */
    public static void injectActivityStack(RecommendContentTabFragment instance, List<String> activityStack) {
        instance._ActivityStack = activityStack;
    }
    public static void injectServerTimeProvider(RecommendContentTabFragment instance, dagger.Lazy<ServerTimeProvider> serverTimeProvider) {
        instance._ServerTimeProvider = serverTimeProvider;
    }

    public static void injectAdapter(RecommendContentTabFragment instance, RecommendContentTabAdapter adapter) {
        instance._Adapter = adapter;
    }

    /**
     * The video controller, audio focus manager, adapter and layout manager arrive as built
     * objects, so they are fully constructed before the fragment receives them.
     */
    public static void injectVideoManager(RecommendContentTabFragment instance, RecommendVideoController videoManager) {
        instance._VideoManager = videoManager;
    }


    public static void injectAudioFocusManager(RecommendContentTabFragment instance, AudioFocusManager audioFocusManager) {
        instance._AudioFocusManager = audioFocusManager;
    }

    public static void injectLayoutManager(RecommendContentTabFragment instance, BaseLinearLayoutManager layoutManager) {
        instance._LayoutManager = layoutManager;
    }
}
