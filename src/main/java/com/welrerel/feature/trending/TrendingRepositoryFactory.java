/*
 * Supplies TrendingItemBuilder to Dagger by resolving six providers and passing their values to
 * TrendingModule.createItemBuilder. Those providers are for Application, ServerTimeProvider, an
 * int-array ValueProvider, a Float ValueProvider, ImageUrlBuilder and ActivityManager. Unlike the
 * presenter factory, nothing is deferred: every get() calls all six providers at once.
 */
package com.welrerel.feature.trending;

import android.app.ActivityManager;
import android.app.Application;

import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import javax.inject.Provider;

public final class TrendingRepositoryFactory implements dagger.internal.Factory<TrendingItemBuilder> {
    private final TrendingModule module;
    private final Provider<Application> applicationProvider;
    private final Provider<ServerTimeProvider> serverTimeProviderProvider;

    /**
     * The two ValueProvider providers differ only in their type argument. The constructor, create
     * and the module call all take them int[] first, then Float.
     */
    private final Provider<ValueProvider<int[]>> intArrayStoreProvider;
    private final Provider<ValueProvider<Float>> floatStoreProvider;
    private final Provider<ImageUrlBuilder> imageUrlBuilderProvider;
    private final Provider<ActivityManager> activityManagerProvider;

    public TrendingRepositoryFactory(TrendingModule module,
                                     Provider<Application> applicationProvider,
                                     Provider<ServerTimeProvider> serverTimeProviderProvider,
                                     Provider<ValueProvider<int[]>> intArrayStoreProvider,
                                     Provider<ValueProvider<Float>> floatStoreProvider,
                                     Provider<ImageUrlBuilder> imageUrlBuilderProvider,
                                     Provider<ActivityManager> activityManagerProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.serverTimeProviderProvider = serverTimeProviderProvider;
        this.intArrayStoreProvider = intArrayStoreProvider;
        this.floatStoreProvider = floatStoreProvider;
        this.imageUrlBuilderProvider = imageUrlBuilderProvider;
        this.activityManagerProvider = activityManagerProvider;
    }

    @Override
    public TrendingItemBuilder get() {
        return provideRepository();
    }

    /**
     * Java evaluates the arguments left to right, so the providers are resolved in the listed
     * order. If one throws, the later ones are never asked and the module is not called. The null
     * check applies only to the module's result, after all six values have been obtained.
     */
    public TrendingItemBuilder provideRepository() {
        return dagger.internal.Preconditions.checkNotNull(
                module.createItemBuilder(
                        applicationProvider.get(),
                        serverTimeProviderProvider.get(),
                        intArrayStoreProvider.get(),
                        floatStoreProvider.get(),
                        imageUrlBuilderProvider.get(),
                        activityManagerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static shortcut for the constructor, taking the same seven arguments in the same order. It
     * adds no checks, so a null provider fails only later, when get() dereferences it.
     */
    public static TrendingRepositoryFactory create(TrendingModule module,
                                                   Provider<Application> applicationProvider,
                                                   Provider<ServerTimeProvider> serverTimeProviderProvider,
                                                   Provider<ValueProvider<int[]>> intArrayStoreProvider,
                                                   Provider<ValueProvider<Float>> floatStoreProvider,
                                                   Provider<ImageUrlBuilder> imageUrlBuilderProvider,
                                                   Provider<ActivityManager> activityManagerProvider) {
        return new TrendingRepositoryFactory(
                module,
                applicationProvider,
                serverTimeProviderProvider,
                intArrayStoreProvider,
                floatStoreProvider,
                imageUrlBuilderProvider,
                activityManagerProvider);
    }
}
