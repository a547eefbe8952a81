/*
 * Supplies the CommentListBuilder by calling CommentActivityModule.provideItemBuilder with six
 * resolved dependencies: the Application, a ServerTimeProvider, ValueProviders for an int[] and a
 * Float, an AdsFactory and the ContentCache. Each provide() calls get() on all six Providers
 * first, left to right, and only then invokes the module. A failure in an early Provider therefore
 * stops the later ones from being queried. Nothing is cached, so every get() returns whatever the
 * module produces for that call.
 */
package com.welrerel.feature.comment;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.data.AdsFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import javax.inject.Provider;

public final class CommentDataFactory implements Factory<CommentListBuilder> {
    private final CommentActivityModule module;

    private final Provider<Application> applicationProvider;

    private final Provider<ServerTimeProvider> serverTimeProviderProvider;

    private final Provider<ValueProvider<int[]>> screenSizeProvider;

    private final Provider<ValueProvider<Float>> minWidthProvider;

    private final Provider<AdsFactory> adsFactoryProvider;

    private final Provider<ContentCache> contentCacheProvider;

    /**
     * get() is the Provider entry point and only forwards to provide(), so both paths behave the
     * same.
     */
    @Override
    public CommentListBuilder get() {
        return provide();
    }

    public CommentDataFactory(CommentActivityModule module, Provider<Application> applicationProvider,
                              Provider<ServerTimeProvider> serverTimeProviderProvider,
                              Provider<ValueProvider<int[]>> screenSizeProvider,
                              Provider<ValueProvider<Float>> minWidthProvider,
                              Provider<AdsFactory> adsFactoryProvider,
                              Provider<ContentCache> contentCacheProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.serverTimeProviderProvider = serverTimeProviderProvider;
        this.screenSizeProvider = screenSizeProvider;
        this.minWidthProvider = minWidthProvider;
        this.adsFactoryProvider = adsFactoryProvider;
        this.contentCacheProvider = contentCacheProvider;
    }

    public CommentListBuilder provide() {
        // Only the module's return value is null-checked; a null from any of the six Providers
        // reaches provideItemBuilder unchanged.
        return Preconditions.checkNotNull(
                module.provideItemBuilder(
                        applicationProvider.get(),
                        serverTimeProviderProvider.get(),
                        screenSizeProvider.get(),
                        minWidthProvider.get(),
                        adsFactoryProvider.get(),
                        contentCacheProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * create takes the same seven arguments as the constructor, in the same order, and calls
     * nothing on them. The providers are first used at get().
     */
    public static CommentDataFactory create(CommentActivityModule module,
                                            Provider<Application> applicationProvider,
                                            Provider<ServerTimeProvider> serverTimeProviderProvider,
                                            Provider<ValueProvider<int[]>> screenSizeProvider,
                                            Provider<ValueProvider<Float>> minWidthProvider,
                                            Provider<AdsFactory> adsFactoryProvider,
                                            Provider<ContentCache> contentCacheProvider) {
        return new CommentDataFactory(module, applicationProvider, serverTimeProviderProvider,
                screenSizeProvider, minWidthProvider, adsFactoryProvider, contentCacheProvider);
    }
}
