package com.welrerel.feature.commentdialog;

import com.welrerel.app.EventLogger;
import com.welrerel.data.ContentCache;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

/**
 * Writes directly into CommentDialogActivity fields, so those fields must stay non-private. Method
 * names differ from the fields they set: injectAccount sets schedulerFactory, injectRepository
 * sets signInHelper, injectNavigator sets logManager.
 */
public final class CommentDialogActivityInjector {
    public static void injectAccount(CommentDialogActivity instance, SchedulerFactory account) {
        instance._SchedulerFactory = account;
    }

    public static void injectDataCache(CommentDialogActivity instance, Lazy<ContentCache> dataCache) {
        instance._DataCache = dataCache;
    }

    public static void injectRepository(CommentDialogActivity instance, Lazy<SignInProvider> signInHelper) {
        instance._SignInHelper = signInHelper;
    }

    public static void injectNavigator(CommentDialogActivity instance, Lazy<EventLogger> logManager) {
        instance._LogManager = logManager;
    }
}
