/*
 * Builds a ContentItemsBuilder by calling ContentFactory.createItemBuilder with eight
 * dependencies. They are the Application, a server time provider, screen size and minimum width
 * providers, the image URL builder, the ActivityManager, the ads factory and the content cache.
 * The output is the type that ContentPlayerPresenterFactory takes, through a lazy holder, as input
 * to its presenter.
 */
package com.welrerel.feature.content;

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

public final class ContentPlayerFactory implements Factory<ContentItemsBuilder> {
    private final ContentFactory factory;

    private final Provider<Application> application;

    private final Provider<ServerTimeProvider> serverTimeProvider;

    /**
     * What is passed on is the ValueProvider object itself, not an int[] read from it. This class
     * never reads the value.
     */
    private final Provider<ValueProvider<int[]>> screenSizeProvider;

    /**
     * Passed through the same way as the screen size: the ValueProvider of Float goes to the
     * module as is, and no Float is read here.
     */
    private final Provider<ValueProvider<Float>> minWidthProvider;

    private final Provider<ImageUrlBuilder> imageUrlBuilder;

    private final Provider<ActivityManager> activityManager;

    private final Provider<AdsFactory> adsFactory;

    private final Provider<ContentCache> dataCache;

    @Override
    public ContentItemsBuilder get() {
        return providePlayer();
    }

    public ContentPlayerFactory(ContentFactory factory, Provider<Application> application, Provider<ServerTimeProvider> serverTimeProvider, Provider<ValueProvider<int[]>> screenSizeProvider, Provider<ValueProvider<Float>> minWidthProvider, Provider<ImageUrlBuilder> imageUrlBuilder, Provider<ActivityManager> activityManager, Provider<AdsFactory> adsFactory, Provider<ContentCache> dataCache) {
        this.factory = factory;
        this.application = application;
        this.serverTimeProvider = serverTimeProvider;
        this.screenSizeProvider = screenSizeProvider;
        this.minWidthProvider = minWidthProvider;
        this.imageUrlBuilder = imageUrlBuilder;
        this.activityManager = activityManager;
        this.adsFactory = adsFactory;
        this.dataCache = dataCache;
    }

    public ContentItemsBuilder providePlayer() {
        // All eight providers are resolved eagerly, in argument order, on every call. If one
        // throws, the later ones are not asked. A null builder throws NullPointerException.
        return Preconditions.checkNotNull(factory.createItemBuilder(application.get(), serverTimeProvider.get(), screenSizeProvider.get(), minWidthProvider.get(), imageUrlBuilder.get(), activityManager.get(), adsFactory.get(), dataCache.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ContentPlayerFactory create(ContentFactory factory, Provider<Application> application, Provider<ServerTimeProvider> serverTimeProvider, Provider<ValueProvider<int[]>> screenSizeProvider, Provider<ValueProvider<Float>> minWidthProvider, Provider<ImageUrlBuilder> imageUrlBuilder, Provider<ActivityManager> activityManager, Provider<AdsFactory> adsFactory, Provider<ContentCache> dataCache) {
        return new ContentPlayerFactory(factory, application, serverTimeProvider, screenSizeProvider, minWidthProvider, imageUrlBuilder, activityManager, adsFactory, dataCache);
    }
}
