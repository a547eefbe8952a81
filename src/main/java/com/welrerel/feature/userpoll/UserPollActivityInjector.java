/*
 * Sets the dependencies of a UserPollActivity by writing straight into its fields, with one static
 * method per field, so those fields must be visible from this package. Callers pass an instance
 * that already exists. Nothing here checks for null or guards against a second call, and a later
 * call overwrites the field.
 */
package com.welrerel.feature.userpoll;

import dagger.Lazy;

import com.welrerel.app.EventLogger;
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.device.errors.EventBus;
import com.welrerel.data.ContentCache;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.data.device.ServerTimeProvider;

public final class UserPollActivityInjector {

    public static void injectSchedulerFactory(UserPollActivity instance, SchedulerFactory schedulerFactory) {
        instance.schedulerFactory = schedulerFactory;
    }

    /**
     * The logger, cache, server-time and sign-in fields receive Lazy wrappers, so their real
     * objects are made only when the activity first calls get() on them.
     */
    public static void injectLogManager(UserPollActivity instance, Lazy<EventLogger> logManager) {
        instance.logManager = logManager;
    }

    public static void injectDataCache(UserPollActivity instance, Lazy<ContentCache> dataCache) {
        instance.dataCache = dataCache;
    }

    public static void injectEventBus(UserPollActivity instance, EventBus eventBus) {
        instance.bus = eventBus;
    }

    public static void injectServerTimeProvider(UserPollActivity instance, Lazy<ServerTimeProvider> serverTimeProvider) {
        instance.serverTimeProvider = serverTimeProvider;
    }

    public static void injectSignInHelper(UserPollActivity instance, Lazy<SignInProvider> signInHelper) {
        instance.signInHelper = signInHelper;
    }

    public static void injectAdapter(UserPollActivity instance, PollAdapter adapter) {
        instance.adapter = adapter;
    }

    public static void injectLayoutManager(UserPollActivity instance, BaseLinearLayoutManager layoutManager) {
        instance.layoutManager = layoutManager;
    }
}
