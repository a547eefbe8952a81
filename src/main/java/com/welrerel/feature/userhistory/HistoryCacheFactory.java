/*
 * Builds the HistoryItemBuilder for the user history screen from six inputs: the Application, a
 * ServerTimeProvider, a screen size provider, a minimum width provider, an ImageUrlBuilder and the
 * ActivityManager. Every get() resolves all six providers at once and passes them to HistoryModule
 * in a fixed order. A null result is then rejected with a NullPointerException. No result is
 * cached here, so each call builds its inputs again.
 */
package com.welrerel.feature.userhistory;

import android.app.ActivityManager;
import android.app.Application;

import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HistoryCacheFactory
        implements Factory<HistoryItemBuilder> {
    private final HistoryModule module;
    private final Provider<Application> applicationProvider;
    private final Provider<ServerTimeProvider> serverTimeProviderProvider;
    /**
     * Only the ValueProvider wrapping the int array is passed on. The array itself is never read
     * in this class.
     */
    private final Provider<ValueProvider<int[]>> screenSizeProvider;
    /**
     * In the same way, a ValueProvider<Float> is passed rather than a float, so no width value is
     * read during injection.
     */
    private final Provider<ValueProvider<Float>> minWidthProvider;
    private final Provider<ImageUrlBuilder> imageUrlBuilderProvider;
    private final Provider<ActivityManager> activityManagerProvider;

    public HistoryCacheFactory(HistoryModule historyModule,
            Provider<Application> applicationProvider,
            Provider<ServerTimeProvider> serverTimeProviderProvider,
            Provider<ValueProvider<int[]>> screenSizeProvider,
            Provider<ValueProvider<Float>> minWidthProvider,
            Provider<ImageUrlBuilder> imageUrlBuilderProvider,
            Provider<ActivityManager> activityManagerProvider) {
        module = historyModule;
        this.applicationProvider = applicationProvider;
        this.serverTimeProviderProvider = serverTimeProviderProvider;
        this.screenSizeProvider = screenSizeProvider;
        this.minWidthProvider = minWidthProvider;
        this.imageUrlBuilderProvider = imageUrlBuilderProvider;
        this.activityManagerProvider = activityManagerProvider;
    }

    @Override
    public HistoryItemBuilder get() {
        return provideHistoryCache();
    }

    public HistoryItemBuilder provideHistoryCache() {
        // Java evaluates the six get() calls left to right before the module runs, so a failure in
        // any one provider stops the whole build. The order must match the parameters of
        // provideHistoryItemBuilder.
        return Preconditions.checkNotNull(module.provideHistoryItemBuilder(
                applicationProvider.get(), serverTimeProviderProvider.get(), screenSizeProvider.get(),
                minWidthProvider.get(), imageUrlBuilderProvider.get(), activityManagerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static HistoryCacheFactory create(HistoryModule historyModule,
            Provider<Application> applicationProvider, Provider<ServerTimeProvider> serverTimeProviderProvider,
            Provider<ValueProvider<int[]>> screenSizeProvider,
            Provider<ValueProvider<Float>> minWidthProvider,
            Provider<ImageUrlBuilder> imageUrlBuilderProvider,
            Provider<ActivityManager> activityManagerProvider) {
        return new HistoryCacheFactory(historyModule, applicationProvider, serverTimeProviderProvider,
                screenSizeProvider, minWidthProvider,
                imageUrlBuilderProvider, activityManagerProvider);
    }
}
