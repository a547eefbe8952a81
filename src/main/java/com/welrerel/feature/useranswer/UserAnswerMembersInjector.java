/*
 * Assigns prebuilt dependencies to a UserAnswerActivity's fields, one static setter per field, so
 * those fields need at least package visibility. It covers the scheduler, cache, adapter and
 * layout manager, and has no bus setter, unlike the trending injector.
 */
package com.welrerel.feature.useranswer;

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;
import com.welrerel.data.ContentCache;
import com.welrerel.app.scheduling.SchedulerFactory;

public final class UserAnswerMembersInjector {
    /**
     * Overwrites whatever the field held, and a null argument is stored as is.
     */
    public static void injectSchedulerFactory(UserAnswerActivity instance, SchedulerFactory schedulerFactory) {
        instance._SchedulerFactory = schedulerFactory;
    }

    /**
     * Stores the dagger.Lazy wrapper, not a ContentCache.
     */
    public static void injectDataCache(UserAnswerActivity instance, dagger.Lazy<ContentCache> dataCache) {
        instance._DataCache = dataCache;
    }

    public static void injectAdapter(UserAnswerActivity instance, UserAnswerAdapter adapter) {
        instance._Adapter = adapter;
    }

    public static void injectLayoutManager(UserAnswerActivity instance, BaseLinearLayoutManager layoutManager) {
        instance._LayoutManager = layoutManager;
    }
}
