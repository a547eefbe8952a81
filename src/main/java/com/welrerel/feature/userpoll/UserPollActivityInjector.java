package com.welrerel.feature.userpoll;

import dagger.Lazy;

import com.welrerel.app.EventLogger;
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.device.errors.EventBus;
import com.welrerel.data.ContentCache;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.data.device.ServerTimeProvider;

/**
 * Static setters that store already-resolved dependencies into fields of a UserPollActivity. Each
 * one only assigns the reference and does no null check.
 */
public final class UserPollActivityInjector {

    /**
     * The instance is assigned as given, so a null argument leaves the field null.
     */
    public static void injectSchedulerFactory(UserPollActivity instance, SchedulerFactory schedulerFactoryProvider) {
        instance.schedulerFactory = schedulerFactoryProvider;
    }

    /**
     * Stores the Lazy wrapper itself, so no EventLogger is obtained until the activity calls get()
     * on it.
     */
    public static void injectPresenterHolder(UserPollActivity instance, Lazy<EventLogger> presenterHolderProvider) {
        instance.logManager = presenterHolderProvider;
    }

    public static void injectDataSource(UserPollActivity instance, Lazy<ContentCache> dataSourceProvider) {
        instance.dataCache = dataSourceProvider;
    }

    public static void injectEventBus(UserPollActivity instance, EventBus eventBusProvider) {
        instance.analytics = eventBusProvider;
    }

    public static void injectRepository(UserPollActivity instance, Lazy<ServerTimeProvider> repositoryProvider) {
        instance.serverTimeProvider = repositoryProvider;
    }

    public static void injectCache(UserPollActivity instance, Lazy<SignInProvider> cacheProvider) {
        instance.signInHelper = cacheProvider;
    }

    public static void injectAdapter(UserPollActivity instance, PollAdapter adapterProvider) {
        instance.adapter = adapterProvider;
    }

    public static void injectLayoutManager(UserPollActivity instance, BaseLinearLayoutManager layoutManagerProvider) {
        instance.layoutManager = layoutManagerProvider;
    }
}
