/*
 * Static setters that fill a CommentDialogFragment's dependency fields, each writing one field
 * with a single assignment. None of them checks for null or relies on another having run first,
 * and calling one twice replaces the earlier value. The fragment must receive all five before it
 * reads those fields.
 */
package com.welrerel.feature.commentdialog;

import com.welrerel.app.EventLogger;
import com.welrerel.data.ContentCache;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

/**
 * Writes directly into CommentDialogFragment fields. SchedulerFactory and EventBus arrive already built; the Lazy
 * fields resolve on their first get().
 */
public final class CommentFragmentInjector {
    public static void injectSchedulerFactory(CommentDialogFragment instance, SchedulerFactory schedulerFactory) {
        instance.schedulerFactory = schedulerFactory;
    }

    public static void injectDataCache(CommentDialogFragment instance, Lazy<ContentCache> dataCache) {
        instance.dataCache = dataCache;
    }

    public static void injectEventBus(CommentDialogFragment instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }

    /**
     * The SignInProvider Lazy goes into the field named localStore. Anyone tracing sign-in use
     * inside the fragment should look for that field name.
     */
    public static void injectLocalStore(CommentDialogFragment instance, Lazy<SignInProvider> localStore) {
        instance.localStore = localStore;
    }

    public static void injectLogManager(CommentDialogFragment instance, Lazy<EventLogger> logManager) {
        instance.logManager = logManager;
    }
}
