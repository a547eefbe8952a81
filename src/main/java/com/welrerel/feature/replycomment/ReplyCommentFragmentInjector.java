package com.welrerel.feature.replycomment;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;

import com.welrerel.app.EventLogger;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.data.device.ValueProvider;
import com.welrerel.device.errors.EventBus;

/**
 * Static setters for ReplyCommentFragment. Each assigns one field and nothing else, so a null
 * argument stays null. These fields lack the Provider suffix the activity's fields use.
 */
public final class ReplyCommentFragmentInjector {

    /** Injects the schedulerFactory to the field */
    public static void injectSchedulerFactory(ReplyCommentFragment instance, SchedulerFactory schedulerFactory) {
        instance._SchedulerFactory = schedulerFactory;
    }

    /** Injects the logManager to the field */
    public static void injectLogManager(ReplyCommentFragment instance, dagger.Lazy<EventLogger> logManager) {
        instance._LogManager = logManager;
    }

    /** Injects the imageUrlBuilder to the field */
    public static void injectImageUrlBuilder(ReplyCommentFragment instance, dagger.Lazy<ImageUrlBuilder> imageUrlBuilder) {
        instance._ImageUrlBuilder = imageUrlBuilder;
    }

    /** Injects the placeholderAvatar to the field */
    public static void injectPlaceholder(ReplyCommentFragment instance, dagger.Lazy<Drawable> placeholderAvatar) {
        instance._PlaceholderAvatar = placeholderAvatar;
    }

    /** Injects the signInHelper to the field */
    public static void injectSignInHelper(ReplyCommentFragment instance, dagger.Lazy<SignInProvider> signInHelper) {
        instance._SignInHelper = signInHelper;
    }

    /** Injects the bus to the field */
    public static void injectBus(ReplyCommentFragment instance, EventBus bus) {
        instance._Bus = bus;
    }

    /** Injects the adapter to the field */
    public static void injectAdapter(ReplyCommentFragment instance, ReplyCommentAdapter adapter) {
        instance._Adapter = adapter;
    }

    /** Injects the layoutManager to the field */
    public static void injectLayoutManager(ReplyCommentFragment instance, LinearLayoutManager layoutManager) {
        instance._LayoutManager = layoutManager;
    }

    /** Injects the cache to the field */
    public static void injectCache(ReplyCommentFragment instance, dagger.Lazy<ContentCache> cache) {
        instance._DataCache = cache;
    }

    /** Injects the screenSizeProvider to the field */
    public static void injectScreenSizeProvider(ReplyCommentFragment instance, ValueProvider<int[]> screenSizeProvider) {
        instance._ScreenSizeProvider = screenSizeProvider;
    }
}
