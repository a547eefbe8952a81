package com.welrerel.feature.userhistory;

import android.app.ActivityManager;
import android.app.Application;

import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a HistoryItemBuilder from six dependencies. Every get() resolves all six providers and
 * creates a new builder, with no caching.
 */
public final class HistoryCacheFactory
        implements Factory<HistoryItemBuilder> {
    private final HistoryModule module;
    private final Provider<Application> applicationProvider;
    private final Provider<ServerTimeProvider> preferencesProvider;
    private final Provider<ValueProvider<int[]>> sizesProvider;
    private final Provider<ValueProvider<Float>> ratioProvider;
    private final Provider<ImageUrlBuilder> imageRatioProvider;
    private final Provider<ActivityManager> activityManagerProvider;

    public HistoryCacheFactory(HistoryModule historyModule,
            Provider<Application> provider,
            Provider<ServerTimeProvider> provider2,
            Provider<ValueProvider<int[]>> provider3,
            Provider<ValueProvider<Float>> provider4,
            Provider<ImageUrlBuilder> provider5,
            Provider<ActivityManager> provider6) {
        module = historyModule;
        applicationProvider = provider;
        preferencesProvider = provider2;
        sizesProvider = provider3;
        ratioProvider = provider4;
        imageRatioProvider = provider5;
        activityManagerProvider = provider6;
    }

    @Override
    public HistoryItemBuilder get() {
        return provideHistoryCache();
    }

    /**
     * Resolved in parameter order: Application, ServerTimeProvider, the int[] and Float value
     * providers, ImageUrlBuilder, ActivityManager. The two ValueProvider parameters differ in type
     * argument, so swapping them fails to compile.
     */
    public HistoryItemBuilder provideHistoryCache() {
        return Preconditions.checkNotNull(module.provideHistoryItemBuilder(
                applicationProvider.get(), preferencesProvider.get(), sizesProvider.get(),
                ratioProvider.get(), imageRatioProvider.get(), activityManagerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Equivalent to the constructor. The six providers must be passed in the same order.
     */
    public static HistoryCacheFactory create(HistoryModule historyModule,
            Provider<Application> provider, Provider<ServerTimeProvider> provider2,
            Provider<ValueProvider<int[]>> provider3,
            Provider<ValueProvider<Float>> provider4,
            Provider<ImageUrlBuilder> provider5,
            Provider<ActivityManager> provider6) {
        return new HistoryCacheFactory(historyModule, provider, provider2,
                provider3, provider4,
                provider5, provider6);
    }
}
