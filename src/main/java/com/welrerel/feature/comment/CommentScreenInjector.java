package com.welrerel.feature.comment;

import android.net.ConnectivityManager;
import android.support.v7.widget.LinearLayoutManager;

import dagger.Lazy;

import com.welrerel.app.ConnectionManager;
import com.welrerel.app.EventLogger;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ContentTypeResolver;
import com.welrerel.device.errors.EventBus;

/**
 * Setters for CommentFragment. The logger, content cache and content type resolver arrive as Lazy
 * handles. Everything else is stored as a ready instance, null included.
 */
public final class CommentScreenInjector {
    public static void injectScreenSchedulerFactory(CommentFragment commentFragment, SchedulerFactory schedulerFactory) {
        commentFragment._SchedulerFactory = schedulerFactory;
    }

    public static void injectScreenLogManager(CommentFragment commentFragment, Lazy<EventLogger> eventLoggerProvider) {
        commentFragment._LogManager = eventLoggerProvider;
    }

    public static void injectScreenAnalytics(CommentFragment commentFragment, EventBus eventBus) {
        commentFragment._Bus = eventBus;
    }

    public static void injectScreenStore(CommentFragment commentFragment,
                                         Lazy<ContentCache> commentStoreProvider) {
        commentFragment._DataCache = commentStoreProvider;
    }

    public static void injectScreenConnectionManager(CommentFragment commentFragment, ConnectionManager connectionManager) {
        commentFragment._ConnectionManager = connectionManager;
    }

    public static void injectScreenTracker(CommentFragment commentFragment, CommentAdapter commentAdapter) {
        commentFragment._Adapter = commentAdapter;
    }

    public static void injectScreenLayoutManager(CommentFragment commentFragment, LinearLayoutManager layoutManager) {
        commentFragment._LayoutManager = layoutManager;
    }

    /**
     * Only stores the callback. Nothing here registers it with ConnectivityManager.
     */
    public static void injectNetworkCallback(CommentFragment commentFragment, ConnectivityManager.NetworkCallback networkCallback) {
        commentFragment._NetworkCallBack = networkCallback;
    }

    /**
     * settingDataProvider receives the Lazy<ContentTypeResolver>, which is resolved only on first
     * get().
     */
    public static void injectScreenPager(CommentFragment commentFragment, Lazy<ContentTypeResolver> contentStoreProvider) {
        commentFragment.settingDataProvider = contentStoreProvider;
    }

}
