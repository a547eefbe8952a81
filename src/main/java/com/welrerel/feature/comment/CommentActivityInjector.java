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

/**
 * Setters for CommentActivity. The scheduler factory, event bus, adapter and layout manager arrive
 * as instances. The rest are Lazy handles, each creating its value on first get() and reusing it
 * afterwards.
 */
public final class CommentActivityInjector {
    public static void injectSchedulerFactory(CommentActivity commentActivity, SchedulerFactory schedulerFactory) {
        commentActivity.schedulerFactory = schedulerFactory;
    }

    public static void injectLogManager(CommentActivity commentActivity, Lazy<EventLogger> eventLoggerProvider) {
        commentActivity.logManager = eventLoggerProvider;
    }

    public static void injectCommentStore(CommentActivity commentActivity,
                                          Lazy<ContentCache> commentStoreProvider) {
        commentActivity.dataCache = commentStoreProvider;
    }

    public static void injectDatabase(CommentActivity commentActivity,
                                      Lazy<ImageUrlBuilder> databaseProvider) {
        commentActivity.imageUrlBuilder = databaseProvider;
    }

    public static void injectAnalytics(CommentActivity commentActivity, EventBus analytics) {
        commentActivity.bus = analytics;
    }

    /**
     * Both placeholder setters take Lazy<Drawable>, so only the method tells them apart. This one
     * fills placeholderAvatar, and the next fills placeholderPublisher.
     */
    public static void injectPlaceholderDrawable(CommentActivity commentActivity,
                                                 Lazy<Drawable> placeholderDrawable) {
        commentActivity.placeholderAvatar = placeholderDrawable;
    }

    public static void injectErrorDrawable(CommentActivity commentActivity,
                                           Lazy<Drawable> errorDrawable) {
        commentActivity.placeholderPublisher = errorDrawable;
    }

    public static void injectArticleRepository(CommentActivity commentActivity,
                                               Lazy<SignInProvider> signInProvider) {
        commentActivity.signInHelper = signInProvider;
    }

    public static void injectViewModel(CommentActivity commentActivity, CommentAdapter commentAdapter) {
        commentActivity.adapter = commentAdapter;
    }

    /**
     * RecyclerView rejects a LayoutManager that is already attached elsewhere, so this instance
     * must not be shared with another list.
     */
    public static void injectLayoutManager(CommentActivity commentActivity, LinearLayoutManager layoutManager) {
        commentActivity.layoutManager = layoutManager;
    }

    public static void injectContentModels(CommentActivity commentActivity, Lazy<ContentTypeResolver> contentStoreProvider) {
        commentActivity.contentType = contentStoreProvider;
    }
}
