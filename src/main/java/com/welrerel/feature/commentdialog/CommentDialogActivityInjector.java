/*
 * Static setters that copy already-resolved values into a CommentDialogActivity's fields, one
 * dependency per method. The SchedulerFactory arrives as an instance, while the ContentCache,
 * SignInProvider and EventLogger arrive as Lazy values. None of the methods checks for null or
 * depends on the others, and calling one again overwrites the earlier value.
 */
package com.welrerel.feature.commentdialog;

import com.welrerel.app.EventLogger;
import com.welrerel.data.ContentCache;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

/**
 * Writes directly into CommentDialogActivity fields, so those fields must stay non-private.
 */
public final class CommentDialogActivityInjector {
    public static void injectSchedulerFactory(CommentDialogActivity instance, SchedulerFactory schedulerFactory) {
        instance._SchedulerFactory = schedulerFactory;
    }

    /**
     * Stores the Lazy wrapper itself, so the ContentCache is built at the activity's first get()
     * on _DataCache, not here.
     */
    public static void injectDataCache(CommentDialogActivity instance, Lazy<ContentCache> dataCache) {
        instance._DataCache = dataCache;
    }

    public static void injectSignInHelper(CommentDialogActivity instance, Lazy<SignInProvider> signInHelper) {
        instance._SignInHelper = signInHelper;
    }

    public static void injectLogManager(CommentDialogActivity instance, Lazy<EventLogger> logManager) {
        instance._LogManager = logManager;
    }
}
