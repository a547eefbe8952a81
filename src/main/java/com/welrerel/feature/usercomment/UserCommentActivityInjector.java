/*
 * Writes dependencies straight into fields of a UserCommentActivity, with one static method per
 * field, so those fields must be reachable from this package. Each method only assigns: it makes
 * no null check, and the calls need no particular order. The logger, cache and content type
 * resolver arrive as Lazy, so they are built only when the activity first asks for them.
 */
package com.welrerel.feature.usercomment;

import com.welrerel.app.EventLogger;
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ContentTypeResolver;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class UserCommentActivityInjector {
    public static void injectSchedulerFactory(UserCommentActivity instance, SchedulerFactory value) {
        instance._SchedulerFactory = value;
    }

    public static void injectLogManager(UserCommentActivity instance, Lazy<EventLogger> provider) {
        instance._LogManager = provider;
    }

    public static void injectDataCache(UserCommentActivity instance, Lazy<ContentCache> dataCache) {
        instance._DataCache = dataCache;
    }

    public static void injectAdapter(UserCommentActivity instance, CommentAdapter value) {
        // The adapter and the layout manager come in as ready instances, not Lazy ones, so they
        // already exist before the activity uses them.
        instance._Adapter = value;
    }

    public static void injectLayoutManager(UserCommentActivity instance, BaseLinearLayoutManager value) {
        instance._LayoutManager = value;
    }

    public static void injectContentTypeBuilder(UserCommentActivity instance, Lazy<ContentTypeResolver> contentTypeBuilder) {
        // Stores the Lazy resolver in the activity's _ContentTypeBuillder field. Renaming that
        // field means this line must change too.
        instance._ContentTypeBuillder = contentTypeBuilder;
    }

    public static void injectEventBus(UserCommentActivity instance, EventBus eventBus) {
        instance._EventBus = eventBus;
    }
}
