package com.welrerel.feature.zonecontenttab;

import android.app.ActivityManager;
import android.app.Application;

import com.welrerel.data.AdsFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Field names do not follow their types: preferencesProvider carries ServerTimeProvider,
 * networkProvider carries ImageUrlBuilder and storageProvider carries AdsFactory. Go by the types.
 */
public final class ZoneContentTabCacheFactory implements Factory<ZoneContentBuilder> {
    private final ZoneContentTabModule module;

    private final Provider<Application> applicationProvider;

    private final Provider<ServerTimeProvider> preferencesProvider;

    /**
     * This yields a ValueProvider of int[] rather than the array, so no array is taken at this
     * point.
     */
    private final Provider<ValueProvider<int[]>> cacheSizeProvider;

    private final Provider<ValueProvider<Float>> memoryProvider;

    private final Provider<ImageUrlBuilder> networkProvider;

    private final Provider<ActivityManager> activityManagerProvider;

    private final Provider<AdsFactory> storageProvider;

    private final Provider<ContentCache> cacheProvider;

    @Override public ZoneContentBuilder get() {
        return provide();
    }

    public ZoneContentTabCacheFactory(ZoneContentTabModule module,
            Provider<Application> applicationProvider,
            Provider<ServerTimeProvider> preferencesProvider,
            Provider<ValueProvider<int[]>> cacheSizeProvider,
            Provider<ValueProvider<Float>> memoryProvider,
            Provider<ImageUrlBuilder> networkProvider,
            Provider<ActivityManager> activityManagerProvider,
            Provider<AdsFactory> storageProvider, Provider<ContentCache> cacheProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.preferencesProvider = preferencesProvider;
        this.cacheSizeProvider = cacheSizeProvider;
        this.memoryProvider = memoryProvider;
        this.networkProvider = networkProvider;
        this.activityManagerProvider = activityManagerProvider;
        this.storageProvider = storageProvider;
        this.cacheProvider = cacheProvider;
    }

    public ZoneContentBuilder provide() {
        // The eight providers are read in declared order before provideItemBuilder runs, so all
        // eight objects exist even if the builder uses only some. An exception from any of them
        // stops the call.
        return Preconditions.checkNotNull(module.provideItemBuilder(applicationProvider.get(), preferencesProvider.get(), cacheSizeProvider.get(), memoryProvider.get(), networkProvider.get(), activityManagerProvider.get(), storageProvider.get(), cacheProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Parameter order must match the constructor. Because the types differ, a swap fails to
     * compile, unlike the f.e parameters of ZoneContentTabConfigFactory.
     */
    public static ZoneContentTabCacheFactory create(ZoneContentTabModule module,
            Provider<Application> applicationProvider,
            Provider<ServerTimeProvider> preferencesProvider,
            Provider<ValueProvider<int[]>> cacheSizeProvider,
            Provider<ValueProvider<Float>> memoryProvider,
            Provider<ImageUrlBuilder> networkProvider,
            Provider<ActivityManager> activityManagerProvider,
            Provider<AdsFactory> storageProvider, Provider<ContentCache> cacheProvider) {
        return new ZoneContentTabCacheFactory(module, applicationProvider, preferencesProvider, cacheSizeProvider, memoryProvider, networkProvider, activityManagerProvider, storageProvider, cacheProvider);
    }
}
