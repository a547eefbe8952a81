/*
 * Sets the injectable fields of a PollActivity by direct assignment, one static method per field.
 * Each method overwrites any earlier value without checking for null.
 */
package com.welrerel.feature.poll;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;

import com.welrerel.app.EventLogger;
import com.welrerel.data.ContentCache;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class PollMembersInjector {
    public static void injectSchedulerFactory(PollActivity instance, SchedulerFactory schedulerFactory) {
        instance.schedulerFactory = schedulerFactory;
    }

    /**
     * Five of the eight setters take Lazy wrappers: this one and the data source, drawable, server
     * time and sign-in provider setters. Those wrappers are stored unresolved, while the scheduler
     * factory, adapter and layout manager arrive as ready objects.
     */
    public static void injectLogManager(PollActivity instance, Lazy<EventLogger> logManager) {
        instance.logManager = logManager;
    }

    public static void injectDataSource(PollActivity instance, Lazy<ContentCache> dataSource) {
        instance.dataSource = dataSource;
    }

    /**
     * The Drawable is held as a Lazy too, so it is not created until the activity first reads it.
     */
    public static void injectDrawable(PollActivity instance, Lazy<Drawable> drawable) {
        instance.drawable = drawable;
    }

    public static void injectServerTimeProvider(PollActivity instance, Lazy<ServerTimeProvider> serverTimeProvider) {
        instance.serverTimeProvider = serverTimeProvider;
    }

    public static void injectSignInProvider(PollActivity instance, Lazy<SignInProvider> signInProvider) {
        instance.signInProvider = signInProvider;
    }

    public static void injectAdapter(PollActivity instance, PollAdapter adapter) {
        instance.adapter = adapter;
    }

    public static void injectLayoutManager(PollActivity instance, LinearLayoutManager layoutManager) {
        instance.layoutManager = layoutManager;
    }
}
