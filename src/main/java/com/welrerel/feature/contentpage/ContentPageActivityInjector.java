/*
 * Writes dependencies straight into ContentPageActivity fields through plain assignments, with no
 * null checks. Most values are Lazy, so the placeholders, sign-in, image URLs, cache and logging
 * are built only when the activity first asks for them. The event bus and scheduler factory are
 * set as ready instances.
 */
package com.welrerel.feature.contentpage;

import android.graphics.drawable.Drawable;

import com.welrerel.app.EventLogger;
import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.ContentCache;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class ContentPageActivityInjector {

    public static void injectPlaceholderAvatar(ContentPageActivity instance, Lazy<Drawable> placeholderAvatar) {
        instance.placeholderAvatar = placeholderAvatar;
    }

    public static void injectPlaceholderPublisher(ContentPageActivity instance, Lazy<Drawable> placeholderPublisher) {
        instance.placeholderPublisher = placeholderPublisher;
    }

    /**
     * Expects a holder for the SignInProvider type that ContentPageRepositoryFactory supplies.
     */
    public static void injectSignInHelper(ContentPageActivity instance, Lazy<SignInProvider> signInHelper) {
        instance.signInHelper = signInHelper;
    }

    public static void injectImageUrlBuilder(ContentPageActivity instance, Lazy<ImageUrlBuilder> imageUrlBuilder) {
        instance.imageUrlBuilder = imageUrlBuilder;
    }

    public static void injectDataCache(ContentPageActivity instance, Lazy<ContentCache> dataCache) {
        instance.dataCache = dataCache;
    }

    public static void injectBus(ContentPageActivity instance, EventBus bus) {
        instance.bus = bus;
    }

    public static void injectLogManager(ContentPageActivity instance, Lazy<EventLogger> logManager) {
        instance.logManager = logManager;
    }

    /**
     * The setters are independent of one another, and a field nobody sets keeps whatever value it
     * already had.
     */
    public static void injectSchedulerFactory(ContentPageActivity instance, SchedulerFactory schedulerFactory) {
        instance.schedulerFactory = schedulerFactory;
    }
}
