/*
 * Builds a QuestionItemBuilder from QuestionModule.createItemBuilder, which needs eight inputs:
 * the Application, a server time source, screen size and minimum width value providers, an image
 * URL builder, the ActivityManager, an ads factory and the content cache. Each input is held as a
 * Provider and resolved in full on every get(), with no Lazy deferral. Every get() therefore calls
 * all eight providers, whatever each of them does to produce its value. Construction and static
 * create only record the providers.
 */
package com.welrerel.feature.question;

import android.app.ActivityManager;
import android.app.Application;

import javax.inject.Provider;

import com.welrerel.data.AdsFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class QuestionProvideItemBuilderFactory implements Factory<QuestionItemBuilder> {
    private final QuestionModule module;

    private final Provider<Application> applicationProvider;

    /**
     * This field is a Provider of a ServerTimeProvider, so its get() returns a ServerTimeProvider
     * object rather than a value.
     */
    private final Provider<ServerTimeProvider> serverTimeProviderProvider;

    /**
     * The two ValueProvider fields differ only in type argument, which is erased at runtime. They
     * are kept apart solely by their position in the constructor and in createItemBuilder's
     * arguments.
     */
    private final Provider<ValueProvider<int[]>> screenSizeProvider;

    /**
     * Resolving this yields the ValueProvider itself, not a Float, so reading the width is left to
     * the item builder.
     */
    private final Provider<ValueProvider<Float>> minWidthProvider;

    private final Provider<ImageUrlBuilder> imageUrlBuilderProvider;

    private final Provider<ActivityManager> activityManagerProvider;

    private final Provider<AdsFactory> adsFactoryProvider;

    private final Provider<ContentCache> contentCacheProvider;

    public QuestionProvideItemBuilderFactory(QuestionModule module,
                                             Provider<Application> applicationProvider,
                                             Provider<ServerTimeProvider> serverTimeProviderProvider,
                                             Provider<ValueProvider<int[]>> screenSizeProvider,
                                             Provider<ValueProvider<Float>> minWidthProvider,
                                             Provider<ImageUrlBuilder> imageUrlBuilderProvider,
                                             Provider<ActivityManager> activityManagerProvider,
                                             Provider<AdsFactory> adsFactoryProvider,
                                             Provider<ContentCache> contentCacheProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.serverTimeProviderProvider = serverTimeProviderProvider;
        this.screenSizeProvider = screenSizeProvider;
        this.minWidthProvider = minWidthProvider;
        this.imageUrlBuilderProvider = imageUrlBuilderProvider;
        this.activityManagerProvider = activityManagerProvider;
        this.adsFactoryProvider = adsFactoryProvider;
        this.contentCacheProvider = contentCacheProvider;
    }

    @Override
    public QuestionItemBuilder get() {
        // Arguments evaluate left to right, so the Application provider runs first and the content
        // cache provider last. An exception from any provider stops the rest and skips the module
        // call, and a null builder throws NullPointerException.
        return Preconditions.checkNotNull(
                module.createItemBuilder(
                        applicationProvider.get(),
                        serverTimeProviderProvider.get(),
                        screenSizeProvider.get(),
                        minWidthProvider.get(),
                        imageUrlBuilderProvider.get(),
                        activityManagerProvider.get(),
                        adsFactoryProvider.get(),
                        contentCacheProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * The parameters mirror the constructor's order one for one, so adding a dependency means
     * changing both signatures and the module method call together.
     */
    public static QuestionProvideItemBuilderFactory create(QuestionModule module,
                                                           Provider<Application> applicationProvider,
                                                           Provider<ServerTimeProvider> serverTimeProviderProvider,
                                                           Provider<ValueProvider<int[]>> screenSizeProvider,
                                                           Provider<ValueProvider<Float>> minWidthProvider,
                                                           Provider<ImageUrlBuilder> imageUrlBuilderProvider,
                                                           Provider<ActivityManager> activityManagerProvider,
                                                           Provider<AdsFactory> adsFactoryProvider,
                                                           Provider<ContentCache> contentCacheProvider) {
        return new QuestionProvideItemBuilderFactory(module, applicationProvider, serverTimeProviderProvider, screenSizeProvider, minWidthProvider, imageUrlBuilderProvider, activityManagerProvider, adsFactoryProvider, contentCacheProvider);
    }
}
