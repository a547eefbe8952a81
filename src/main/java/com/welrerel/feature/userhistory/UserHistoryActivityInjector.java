/*
 * Assigns dependencies directly to fields of a UserHistoryActivity, with one static method per
 * field. There are no null checks, and the calls need no particular order.
 */
package com.welrerel.feature.userhistory;

import com.welrerel.app.EventLogger;
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;
import com.welrerel.data.ContentCache;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class UserHistoryActivityInjector {
    public static void injectSchedulerFactory(UserHistoryActivity instance, SchedulerFactory value) {
        instance.schedulerFactory = value;
    }

    public static void injectLogManager(UserHistoryActivity instance, Lazy<EventLogger> provider) {
        instance.logManager = provider;
    }

    /**
     * Unlike the comment screen, the data cache arrives as a plain ContentCache rather than a
     * Lazy, so it is built before injection.
     */
    public static void injectDataCache(UserHistoryActivity instance, ContentCache dataCache) {
        instance.dataCache = dataCache;
    }

    public static void injectSignInHelper(UserHistoryActivity instance, Lazy<SignInProvider> signInHelper) {
        // The sign-in provider stays Lazy, so it is not created until the activity first calls
        // get() on it.
        instance.signInHelper = signInHelper;
    }

    public static void injectAdapter(UserHistoryActivity instance, UserHistoryAdapter value) {
        instance.adapter = value;
    }

    public static void injectLayoutManager(UserHistoryActivity instance, BaseLinearLayoutManager value) {
        instance.layoutManager = value;
    }
}
