/*
 * Writes each injected dependency of ZoneQuestionTabFragment into its field. Several targets have
 * underscore names (_SchedulerFactory, _Bus, _DataCache, _Adapter, _LayoutManager) that differ
 * from the method names. Lazy arguments are stored as wrappers, which the fragment resolves on its
 * first get(). There are no null checks, and a repeated call overwrites the field.
 */
package com.welrerel.feature.zonequestiontab;

import com.welrerel.app.ConnectionManager;
import com.welrerel.app.EventLogger;
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.device.errors.EventBus;

import dagger.Lazy;

import java.util.List;

public final class ZoneQuestionTabFragmentMembersInjector {
    public static void injectConnectionManager(ZoneQuestionTabFragment instance, Lazy<ConnectionManager> connectionManager) {
        // Stored as a Lazy, so the ConnectionManager is not created until the fragment asks for
        // it.
        instance.connectionManager = connectionManager;
    }
    public static void injectSchedulerFactory(ZoneQuestionTabFragment instance, SchedulerFactory schedulerFactory) {
        // The target field is _SchedulerFactory, so renaming that field means changing this
        // assignment too.
        instance._SchedulerFactory = schedulerFactory;
    }
    public static void injectLogManager(ZoneQuestionTabFragment instance, Lazy<EventLogger> logManager) {
        instance.logManager = logManager;
    }
    public static void injectBus(ZoneQuestionTabFragment instance, EventBus bus) {
        instance._Bus = bus;
    }
    public static void injectDataCache(ZoneQuestionTabFragment instance, Lazy<ContentCache> dataCache) {
        // The ContentCache stays unresolved inside its Lazy until the fragment first calls get().
        instance._DataCache = dataCache;
    }
    public static void injectImageUrlBuilder(ZoneQuestionTabFragment instance, Lazy<ImageUrlBuilder> imageUrlBuilder) {
        instance.imageUrlBuilder = imageUrlBuilder;
    }
    // field injection
    public static void injectActivityStack(ZoneQuestionTabFragment instance, List<String> activityStack) {
        // The fragment keeps this list reference as activityStack, so later edits to the caller's list
        // show through.
        instance.activityStack = activityStack;
    }
    // field injection
    public static void injectAdapter(ZoneQuestionTabFragment instance, ZoneQuestionTabAdapter adapter) {
        // The adapter and layout manager arrive as finished objects, not on-demand wrappers.
        instance._Adapter = adapter;
    }
    // field injection
    public static void injectLayoutManager(ZoneQuestionTabFragment instance, BaseLinearLayoutManager layoutManager) {
        instance._LayoutManager = layoutManager;
    }
}
