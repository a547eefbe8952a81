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

/**
 * Assigns fragment fields directly, so those fields must stay visible within this package.
 */
public final class ZoneQuestionTabFragmentMembersInjector {
    /**
     * Stores the Lazy itself. The ConnectionManager is not created until the fragment calls get().
     */
    public static void injectComponentProvider(ZoneQuestionTabFragment instance, Lazy<ConnectionManager> componentProvider) {
        instance.componentProvider = componentProvider;
    }
    public static void injectSchedulerFactory(ZoneQuestionTabFragment instance, SchedulerFactory schedulerFactory) {
        instance._SchedulerFactory = schedulerFactory;
    }
    public static void injectSettingsProvider(ZoneQuestionTabFragment instance, Lazy<EventLogger> settingsProvider) {
        instance.settingsProvider = settingsProvider;
    }
    public static void injectAnalytics(ZoneQuestionTabFragment instance, EventBus bus) {
        instance._Bus = bus;
    }
    public static void injectDataCacheProvider(ZoneQuestionTabFragment instance, Lazy<ContentCache> dataCacheProvider) {
        instance._DataCache = dataCacheProvider;
    }
    public static void injectRepositoryProvider(ZoneQuestionTabFragment instance, Lazy<ImageUrlBuilder> repositoryProvider) {
        instance.repositoryProvider = repositoryProvider;
    }
    // field injection
    public static void injectTabTitles(ZoneQuestionTabFragment instance, List<String> tabTitlesValue) {
        // The fragment keeps this list reference as zoneIds, so later edits to the caller's list
        // show through.
        instance.zoneIds = tabTitlesValue;
    }
    // field injection
    public static void injectAdapter(ZoneQuestionTabFragment instance, ZoneQuestionTabAdapter adapterValue) {
        instance._Adapter = adapterValue;
    }
    // field injection
    public static void injectLayoutManager(ZoneQuestionTabFragment instance, BaseLinearLayoutManager layoutManagerValue) {
        instance._LayoutManager = layoutManagerValue;
    }
}
