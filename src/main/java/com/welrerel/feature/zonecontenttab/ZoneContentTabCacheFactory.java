/*
 * Builds a ZoneContentBuilder by resolving eight dependencies eagerly and passing them to
 * ZoneContentTabModule.provideItemBuilder. Unlike the presenter factories, it uses no DoubleCheck
 * lazies. Each provide() calls get() on every one of the eight Providers before the module runs,
 * so all of them are created even if the builder never uses some. The constructor only stores the
 * Providers; resolution happens in provide(), and get() delegates to it.
 */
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

public final class ZoneContentTabCacheFactory implements Factory<ZoneContentBuilder> {
    private final ZoneContentTabModule module;

    private final Provider<Application> applicationProvider;

    private final Provider<ServerTimeProvider> serverTimeProviderProvider;

    /**
     * Typed as a ValueProvider holding int[] rather than an int[], so provide() passes the holder,
     * not a fixed value; minWidthProvider below follows the same pattern with Float.
     */
    private final Provider<ValueProvider<int[]>> screenSizeProvider;

    private final Provider<ValueProvider<Float>> minWidthProvider;

    private final Provider<ImageUrlBuilder> imageUrlBuilderProvider;

    private final Provider<ActivityManager> activityManagerProvider;

    private final Provider<AdsFactory> adsFactoryProvider;

    private final Provider<ContentCache> cacheProvider;

    @Override public ZoneContentBuilder get() {
        return provide();
    }

    public ZoneContentTabCacheFactory(ZoneContentTabModule module,
            Provider<Application> applicationProvider,
            Provider<ServerTimeProvider> serverTimeProviderProvider,
            Provider<ValueProvider<int[]>> screenSizeProvider,
            Provider<ValueProvider<Float>> minWidthProvider,
            Provider<ImageUrlBuilder> imageUrlBuilderProvider,
            Provider<ActivityManager> activityManagerProvider,
            Provider<AdsFactory> adsFactoryProvider, Provider<ContentCache> cacheProvider) {
        // Assignment only. Nothing is resolved at construction, so no dependency is created until
        // the first provide().
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.serverTimeProviderProvider = serverTimeProviderProvider;
        this.screenSizeProvider = screenSizeProvider;
        this.minWidthProvider = minWidthProvider;
        this.imageUrlBuilderProvider = imageUrlBuilderProvider;
        this.activityManagerProvider = activityManagerProvider;
        this.adsFactoryProvider = adsFactoryProvider;
        this.cacheProvider = cacheProvider;
    }

    public ZoneContentBuilder provide() {
        // Arguments are evaluated left to right by Java rules, so if one Provider throws, those
        // after it are never asked. A null from any Provider is passed on unchecked; only the
        // module's result is null-checked.
        return Preconditions.checkNotNull(module.provideItemBuilder(applicationProvider.get(), serverTimeProviderProvider.get(), screenSizeProvider.get(), minWidthProvider.get(), imageUrlBuilderProvider.get(), activityManagerProvider.get(), adsFactoryProvider.get(), cacheProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Parameter order must match the constructor. Because the types differ, a swap fails to
     * compile, unlike the RequestOptions parameters of ZoneContentTabConfigFactory.
     */
    public static ZoneContentTabCacheFactory create(ZoneContentTabModule module,
            Provider<Application> applicationProvider,
            Provider<ServerTimeProvider> serverTimeProviderProvider,
            Provider<ValueProvider<int[]>> screenSizeProvider,
            Provider<ValueProvider<Float>> minWidthProvider,
            Provider<ImageUrlBuilder> imageUrlBuilderProvider,
            Provider<ActivityManager> activityManagerProvider,
            Provider<AdsFactory> adsFactoryProvider, Provider<ContentCache> cacheProvider) {
        return new ZoneContentTabCacheFactory(module, applicationProvider, serverTimeProviderProvider, screenSizeProvider, minWidthProvider, imageUrlBuilderProvider, activityManagerProvider, adsFactoryProvider, cacheProvider);
    }
}
