/*
 * Static setters that fill CommentActivity's fields with its dependencies, one setter per field.
 * The logger, cache, image URL builder, both placeholder drawables, sign-in provider and content
 * type resolver are stored as unresolved Lazy handles. The scheduler factory, event bus, adapter
 * and layout manager are stored as live instances. No setter checks for null, and each call only
 * overwrites its field, so the order in which they run does not matter.
 */
package com.welrerel.feature.comment;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;

import dagger.Lazy;

import com.welrerel.app.EventLogger;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ContentTypeResolver;
import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.device.errors.EventBus;

public final class CommentActivityInjector {
    public static void injectSchedulerFactory(CommentActivity commentActivity, SchedulerFactory schedulerFactory) {
        commentActivity.schedulerFactory = schedulerFactory;
    }

    public static void injectLogManager(CommentActivity commentActivity, Lazy<EventLogger> logManager) {
        commentActivity.logManager = logManager;
    }

    public static void injectDataCache(CommentActivity commentActivity,
                                       Lazy<ContentCache> dataCache) {
        commentActivity.dataCache = dataCache;
    }

    public static void injectImageUrlBuilder(CommentActivity commentActivity,
                                             Lazy<ImageUrlBuilder> imageUrlBuilder) {
        commentActivity.imageUrlBuilder = imageUrlBuilder;
    }

    public static void injectBus(CommentActivity commentActivity, EventBus bus) {
        commentActivity.bus = bus;
    }

    /**
     * placeholderAvatar and placeholderPublisher share the type Lazy<Drawable>, so passing one to
     * the other's setter still compiles; only the method name keeps them apart.
     */
    public static void injectPlaceholderAvatar(CommentActivity commentActivity,
                                               Lazy<Drawable> placeholderAvatar) {
        commentActivity.placeholderAvatar = placeholderAvatar;
    }

    public static void injectPlaceholderPublisher(CommentActivity commentActivity,
                                                  Lazy<Drawable> placeholderPublisher) {
        commentActivity.placeholderPublisher = placeholderPublisher;
    }

    public static void injectSignInHelper(CommentActivity commentActivity,
                                          Lazy<SignInProvider> signInHelper) {
        commentActivity.signInHelper = signInHelper;
    }

    public static void injectAdapter(CommentActivity commentActivity, CommentAdapter adapter) {
        commentActivity.adapter = adapter;
    }

    /**
     * The layout manager must be a LinearLayoutManager here, narrower than the
     * RecyclerView.LayoutManager the category screen accepts.
     */
    public static void injectLayoutManager(CommentActivity commentActivity, LinearLayoutManager layoutManager) {
        commentActivity.layoutManager = layoutManager;
    }

    public static void injectContentType(CommentActivity commentActivity, Lazy<ContentTypeResolver> contentType) {
        commentActivity.contentType = contentType;
    }
}
