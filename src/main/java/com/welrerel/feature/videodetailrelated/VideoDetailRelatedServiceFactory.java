/*
 * Creates the VideoDetailRelatedItemBuilder by resolving eight dependencies from their providers
 * and handing them in one call to the module's provideItemBuilder. These are the Application, a
 * server time source, screen size and minimum width values, an image URL builder, the
 * ActivityManager, an ads factory and the content cache. Each get() resolves all eight providers
 * again, in argument order, before the module is called. Whatever those providers cost is
 * therefore paid on every call.
 */
package com.welrerel.feature.videodetailrelated;

import android.app.ActivityManager;
import android.app.Application;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.data.AdsFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;

public final class VideoDetailRelatedServiceFactory implements Factory<VideoDetailRelatedItemBuilder> {
    private final VideoDetailRelatedModule module;
    private final Provider<Application> application;
    private final Provider<ServerTimeProvider> serverTimeProvider;
    /**
     * Supplies the screen size as an int array wrapped in a ValueProvider. The factory passes the
     * wrapper on without reading the array.
     */
    private final Provider<ValueProvider<int[]>> screenSizeProvider;
    /**
     * Like screenSizeProvider, this ValueProvider is forwarded unread, so the Float inside it is
     * not fetched at this point.
     */
    private final Provider<ValueProvider<Float>> minWidthProvider;
    private final Provider<ImageUrlBuilder> imageUrlBuilder;
    private final Provider<ActivityManager> activityManager;
    private final Provider<AdsFactory> adsFactory;
    private final Provider<ContentCache> dataCache;

    public VideoDetailRelatedServiceFactory(VideoDetailRelatedModule module, Provider<Application> application, Provider<ServerTimeProvider> serverTimeProvider, Provider<ValueProvider<int[]>> screenSizeProvider, Provider<ValueProvider<Float>> minWidthProvider, Provider<ImageUrlBuilder> imageUrlBuilder, Provider<ActivityManager> activityManager, Provider<AdsFactory> adsFactory, Provider<ContentCache> dataCache) {
        this.module = module;
        this.application = application;
        this.serverTimeProvider = serverTimeProvider;
        this.screenSizeProvider = screenSizeProvider;
        this.minWidthProvider = minWidthProvider;
        this.imageUrlBuilder = imageUrlBuilder;
        this.activityManager = activityManager;
        this.adsFactory = adsFactory;
        this.dataCache = dataCache;
    }

    @Override
    public VideoDetailRelatedItemBuilder get() {
        final VideoDetailRelatedItemBuilder service = module.provideItemBuilder(
                application.get(),
                serverTimeProvider.get(),
                screenSizeProvider.get(),
                minWidthProvider.get(),
                imageUrlBuilder.get(),
                activityManager.get(),
                adsFactory.get(),
                dataCache.get());
        // If provideItemBuilder returns null, this throws a NullPointerException with this
        // message, so the presenter side never receives a null builder from here.
        return Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static entry point equivalent to the constructor, taking the same module and eight providers
     * in the same order.
     */
    public static VideoDetailRelatedServiceFactory create(VideoDetailRelatedModule module, Provider<Application> application, Provider<ServerTimeProvider> serverTimeProvider, Provider<ValueProvider<int[]>> screenSizeProvider, Provider<ValueProvider<Float>> minWidthProvider, Provider<ImageUrlBuilder> imageUrlBuilder, Provider<ActivityManager> activityManager, Provider<AdsFactory> adsFactory, Provider<ContentCache> dataCache) {
        return new VideoDetailRelatedServiceFactory(module,
                application,
                serverTimeProvider,
                screenSizeProvider,
                minWidthProvider,
                imageUrlBuilder,
                activityManager,
                adsFactory,
                dataCache);
    }
}
