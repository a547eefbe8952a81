/*
 * Builds a PollListBuilder by fetching eight dependencies from their providers and passing them to
 * PollModule.provideItemFactory. These include the application, the server time source, the
 * screen-size and minimum-width value providers, and the content cache. Unlike the presenter
 * factories, it resolves each dependency eagerly with get() rather than wrapping it in a Lazy.
 */
package com.welrerel.feature.poll;

import android.app.ActivityManager;
import android.app.Application;

import com.welrerel.data.AdsFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PollDependencyFactory implements Factory<PollListBuilder> {
    private final PollModule module;
    private final Provider<Application> applicationProvider;
    private final Provider<ServerTimeProvider> timeProvider;
    /**
     * The screen size arrives as a ValueProvider of int[] and the minimum width as a ValueProvider
     * of Float. The providers hand over those ValueProvider objects, not the raw values, so
     * reading the values is left to the module.
     */
    private final Provider<ValueProvider<int[]>> screenSizeProvider;
    private final Provider<ValueProvider<Float>> minWidthProvider;
    private final Provider<ImageUrlBuilder> imageUrlBuilderProvider;
    private final Provider<ActivityManager> activityManagerProvider;
    private final Provider<AdsFactory> adsFactoryProvider;
    private final Provider<ContentCache> dataCacheProvider;

    public PollDependencyFactory(PollModule module, Provider<Application> applicationProvider, Provider<ServerTimeProvider> timeProvider, Provider<ValueProvider<int[]>> screenSizeProvider, Provider<ValueProvider<Float>> minWidthProvider, Provider<ImageUrlBuilder> imageUrlBuilderProvider, Provider<ActivityManager> activityManagerProvider, Provider<AdsFactory> adsFactoryProvider, Provider<ContentCache> dataCacheProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.timeProvider = timeProvider;
        this.screenSizeProvider = screenSizeProvider;
        this.minWidthProvider = minWidthProvider;
        this.imageUrlBuilderProvider = imageUrlBuilderProvider;
        this.activityManagerProvider = activityManagerProvider;
        this.adsFactoryProvider = adsFactoryProvider;
        this.dataCacheProvider = dataCacheProvider;
    }

    @Override
    public PollListBuilder get() {
        // Arguments are evaluated left to right, so applicationProvider is asked first and
        // dataCacheProvider last. If any provider throws, the later ones are not called and
        // provideItemFactory is never reached. Each call repeats all eight lookups, so two get()
        // calls mean sixteen provider calls and two builders. A null builder throws
        // NullPointerException.
        return Preconditions.checkNotNull(module.provideItemFactory(applicationProvider.get(), timeProvider.get(), screenSizeProvider.get(), minWidthProvider.get(), imageUrlBuilderProvider.get(), activityManagerProvider.get(), adsFactoryProvider.get(), dataCacheProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PollDependencyFactory create(PollModule module, Provider<Application> applicationProvider, Provider<ServerTimeProvider> timeProvider, Provider<ValueProvider<int[]>> screenSizeProvider, Provider<ValueProvider<Float>> minWidthProvider, Provider<ImageUrlBuilder> imageUrlBuilderProvider, Provider<ActivityManager> activityManagerProvider, Provider<AdsFactory> adsFactoryProvider, Provider<ContentCache> dataCacheProvider) {
        return new PollDependencyFactory(module, applicationProvider, timeProvider, screenSizeProvider, minWidthProvider, imageUrlBuilderProvider, activityManagerProvider, adsFactoryProvider, dataCacheProvider);
    }
}
