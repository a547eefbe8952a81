/*
 * Injects a PublisherProfileActivity by writing each dependency straight into its package-visible
 * fields, one static setter per field. The scheduler factory and event bus arrive resolved. The
 * logger, sign-in provider and placeholder drawable arrive as Lazy wrappers, which the activity
 * must call get() on.
 */
package com.welrerel.feature.publisherprofile;

import android.graphics.drawable.Drawable;

import com.welrerel.app.EventLogger;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class PublisherProfileMembers {

    public static void setSchedulerFactory(PublisherProfileActivity instance, SchedulerFactory schedulerFactory) {
        instance._SchedulerFactory = schedulerFactory;
    }

    public static void setEventLogger(PublisherProfileActivity instance, Lazy<EventLogger> eventLogger) {
        // The parameter is named eventLogger and the field _LogManager, but both hold the same
        // Lazy.
        instance._LogManager = eventLogger;
    }

    public static void setEventBus(PublisherProfileActivity instance, EventBus eventBus) {
        instance._Bus = eventBus;
    }

    public static void setSignInHelper(PublisherProfileActivity instance, Lazy<SignInProvider> signInHelper) {
        instance._SignInHelper = signInHelper;
    }

    public static void setPlaceholderDrawable(PublisherProfileActivity instance,
                                              Lazy<Drawable> placeholderDrawable) {
        instance._PlaceholderPublisher = placeholderDrawable;
    }
}
