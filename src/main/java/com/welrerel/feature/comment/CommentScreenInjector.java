/*
 * Static setters that fill CommentFragment's fields with its scheduler factory, logger, event bus,
 * cache, connection manager, adapter, layout manager, network callback and content type resolver.
 * The logger, cache and resolver are stored as Lazy handles; the rest are stored as instances
 * already built. Each setter only assigns, so calling them in any order gives the same result, and
 * a repeated call replaces the earlier value.
 */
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

public final class CommentScreenInjector {
    public static void injectSchedulerFactory(CommentFragment commentFragment, SchedulerFactory schedulerFactory) {
        commentFragment._SchedulerFactory = schedulerFactory;
    }

    public static void injectLogManager(CommentFragment commentFragment, Lazy<EventLogger> logManager) {
        commentFragment._LogManager = logManager;
    }

    public static void injectBus(CommentFragment commentFragment, EventBus bus) {
        commentFragment._Bus = bus;
    }

    public static void injectDataCache(CommentFragment commentFragment,
                                       Lazy<ContentCache> dataCache) {
        commentFragment._DataCache = dataCache;
    }

    /**
     * Unlike ChannelTabContentInjector, which stores a Lazy<ConnectionManager>, this fragment
     * receives the ConnectionManager itself, so it must already exist when this runs.
     */
    public static void injectConnectionManager(CommentFragment commentFragment, ConnectionManager connectionManager) {
        commentFragment._ConnectionManager = connectionManager;
    }

    public static void injectAdapter(CommentFragment commentFragment, CommentAdapter adapter) {
        commentFragment._Adapter = adapter;
    }

    public static void injectLayoutManager(CommentFragment commentFragment, LinearLayoutManager layoutManager) {
        commentFragment._LayoutManager = layoutManager;
    }

    /**
     * The callback object is only stored; this setter does not register it with
     * ConnectivityManager.
     */
    public static void injectNetworkCallback(CommentFragment commentFragment, ConnectivityManager.NetworkCallback networkCallback) {
        commentFragment._NetworkCallBack = networkCallback;
    }

    /**
     * contentTypeResolver receives the Lazy<ContentTypeResolver>, which is resolved only on first
     * get().
     */
    public static void injectContentTypeResolver(CommentFragment commentFragment, Lazy<ContentTypeResolver> contentTypeResolver) {
        commentFragment.contentTypeResolver = contentTypeResolver;
    }

}
