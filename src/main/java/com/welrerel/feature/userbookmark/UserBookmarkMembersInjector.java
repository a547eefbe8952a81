/*
 * Fills a UserBookmarkActivity's fields with prebuilt dependencies, one static setter per field,
 * so those fields need at least package visibility. The setters cover the scheduler, logger,
 * cache, bus, sign-in provider, adapter and layout manager. None checks for null, and none depends
 * on call order, since each touches a single field.
 */
package com.welrerel.feature.userbookmark;

import com.welrerel.app.EventLogger;
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;
import com.welrerel.data.ContentCache;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

public final class UserBookmarkMembersInjector {
    public static void injectSchedulerFactory(UserBookmarkActivity instance, SchedulerFactory schedulerFactory) {
        instance._SchedulerFactory = schedulerFactory;
    }

    /**
     * The activity receives an EventLogger only when it calls get() on this wrapper, and by the
     * dagger.Lazy contract repeated get() calls return the same logger.
     */
    public static void injectLogManager(UserBookmarkActivity instance,
                                        dagger.Lazy<EventLogger> logManager) {
        instance._LogManager = logManager;
    }

    /**
     * The logger and sign-in entries are stored as dagger.Lazy wrappers, but dataCache receives the
     * ContentCache itself.
     */
    public static void injectDataCache(UserBookmarkActivity instance, ContentCache dataCache) {
        instance._DataCache = dataCache;
    }

    public static void injectBus(UserBookmarkActivity instance, EventBus bus) {
        instance._Bus = bus;
    }

    /**
     * The sign-in provider is created only on the first get() of this wrapper, so an activity that
     * never signs in may never build one.
     */
    public static void injectSignInHelper(UserBookmarkActivity instance,
                                          dagger.Lazy<SignInProvider> signInHelper) {
        instance._SignInHelper = signInHelper;
    }

    public static void injectAdapter(UserBookmarkActivity instance, BookmarkAdapter adapter) {
        instance._Adapter = adapter;
    }

    public static void injectLayoutManager(UserBookmarkActivity instance, BaseLinearLayoutManager layoutManager) {
        instance._LayoutManager = layoutManager;
    }
}
