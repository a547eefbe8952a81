/*
 * Static setters that write a WebActivity's fields directly. Each stores its argument as given,
 * with no null check, and the shown code sets no order between the calls.
 */
package com.welrerel.feature.web;

import com.welrerel.device.errors.EventBus;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class WebActivityMembersInjector {
    public static void injectSchedulerFactory(WebActivity instance, SchedulerFactory schedulerFactory) {
        instance.schedulerFactory = schedulerFactory;
    }

    public static void injectBus(WebActivity instance, EventBus bus) {
        instance.bus = bus;
    }

    /**
     * The Lazy itself is stored, so SignInProvider is built only when the activity first calls
     * get() on it.
     */
    public static void injectSignInProvider(WebActivity instance, Lazy<SignInProvider> signInProvider) {
        instance.signInProvider = signInProvider;
    }
}
