package com.welrerel.feature.replycomment;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;

import com.welrerel.app.EventLogger;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ContentTypeResolver;
import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.data.device.ValueProvider;
import com.welrerel.device.errors.EventBus;

/**
 * Static setters for ReplyCommentActivity. Each assigns exactly one field with no null check and
 * no required order between calls. Several store the passed holder itself without calling get.
 */
public final class ReplyCommentActivityInjector {

    /** Injects the schedulerFactory to the field */
    public static void injectSchedulerFactory(ReplyCommentActivity instance, SchedulerFactory schedulerFactory) {
        instance.schedulerFactory = schedulerFactory;
    }

    /** Injects the logManager to the field */
    public static void injectLogManager(ReplyCommentActivity instance, dagger.Lazy<EventLogger> logManager) {
        instance.logManager = logManager;
    }

    /** Injects the imageUrlBuilder to the field */
    public static void injectImageUrlBuilder(ReplyCommentActivity instance, dagger.Lazy<ImageUrlBuilder> imageUrlBuilder) {
        instance.imageUrlBuilder = imageUrlBuilder;
    }

    /** Injects the contentTypeResolver to the field */
    public static void injectContentTypeResolver(ReplyCommentActivity instance, dagger.Lazy<ContentTypeResolver> contentTypeResolver) {
        instance.contentTypeResolver = contentTypeResolver;
    }

    /** Injects the placeholderAvatar to the field */
    public static void injectPlaceholder(ReplyCommentActivity instance, dagger.Lazy<Drawable> placeholderAvatar) {
        instance.placeholderAvatar = placeholderAvatar;
    }

    /** Injects the signInHelper to the field */
    public static void injectSignInHelper(ReplyCommentActivity instance, dagger.Lazy<SignInProvider> signInHelper) {
        instance.signInHelper = signInHelper;
    }

    /** Injects the adapter to the field */
    public static void injectAdapter(ReplyCommentActivity instance, ReplyCommentAdapter adapter) {
        instance.adapter = adapter;
    }

    /** Injects the layoutManager to the field */
    public static void injectLayoutManager(ReplyCommentActivity instance, LinearLayoutManager layoutManager) {
        instance.layoutManager = layoutManager;
    }

    /** Injects the intArrayHolder to the field */
    public static void injectIntArrayHolder(ReplyCommentActivity instance, ValueProvider<int[]> intArrayHolder) {
        instance.intArrayHolder = intArrayHolder;
    }

    /** Injects the cache to the field */
    public static void injectCache(ReplyCommentActivity instance, dagger.Lazy<ContentCache> cache) {
        instance.dataCache = cache;
    }

    /** Injects the bus to the field */
    public static void injectBus(ReplyCommentActivity instance, EventBus bus) {
        instance.bus = bus;
    }
}
