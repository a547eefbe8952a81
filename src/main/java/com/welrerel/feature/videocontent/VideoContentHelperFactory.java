/*
 * Builds a VideoContentItemFactory by resolving eight providers and passing their values to
 * module.provideItemBuilder. The order is: application, server time provider, screen size
 * provider, minimum width provider, image URL builder, ActivityManager, ads factory and content
 * cache. Unlike the audio and sign-in factories in this package, every provider is resolved
 * eagerly with get() at call time. Each dependency therefore exists before the module runs.
 */
package com.welrerel.feature.videocontent;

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

public final class VideoContentHelperFactory implements Factory<VideoContentItemFactory> {
    private final VideoContentModule module;
  
    private final Provider<Application> application;
  
    private final Provider<ServerTimeProvider> timeProvider;
  
    /**
     * Supplies a ValueProvider over int[] rather than the array itself; the module receives the
     * ValueProvider.
     */
    private final Provider<ValueProvider<int[]>> screenSizeProvider;
  
    /**
     * Likewise supplies a ValueProvider of Float, not a float value.
     */
    private final Provider<ValueProvider<Float>> minWidthProvider;
  
    private final Provider<ImageUrlBuilder> imageUrlBuilder;
  
    private final Provider<ActivityManager> activityManager;
  
    private final Provider<AdsFactory> adsFactory;
  
    private final Provider<ContentCache> contentCache;
  
    /**
     * Only stores the providers; none of them is called until provideHelper runs.
     */
    public VideoContentHelperFactory(VideoContentModule module, Provider<Application> application, Provider<ServerTimeProvider> timeProvider, Provider<ValueProvider<int[]>> screenSizeProvider, Provider<ValueProvider<Float>> minWidthProvider, Provider<ImageUrlBuilder> imageUrlBuilder, Provider<ActivityManager> activityManager, Provider<AdsFactory> adsFactory, Provider<ContentCache> contentCache) {
        super();
        this.module = module;
        this.application = application;
        this.timeProvider = timeProvider;
        this.screenSizeProvider = screenSizeProvider;
        this.minWidthProvider = minWidthProvider;
        this.imageUrlBuilder = imageUrlBuilder;
        this.activityManager = activityManager;
        this.adsFactory = adsFactory;
        this.contentCache = contentCache;
      }
  
    /**
     * Arguments are evaluated left to right, so application.get() runs first and
     * contentCache.get() last. If any provider throws, the later providers are not called and the
     * module is never reached. A null return from the module raises a NullPointerException through
     * checkNotNull.
     */
    public VideoContentItemFactory provideHelper() {
        return Preconditions.checkNotNull(module.provideItemBuilder(application.get(), timeProvider.get(), screenSizeProvider.get(), minWidthProvider.get(), imageUrlBuilder.get(), activityManager.get(), adsFactory.get(), contentCache.get()), "Cannot return null from a non-@Nullable @Provides method");
      }
  
    @Override
    public VideoContentItemFactory get() {
        return provideHelper();
      }
  
    public static VideoContentHelperFactory create(VideoContentModule module, Provider<Application> application, Provider<ServerTimeProvider> timeProvider, Provider<ValueProvider<int[]>> screenSizeProvider, Provider<ValueProvider<Float>> minWidthProvider, Provider<ImageUrlBuilder> imageUrlBuilder, Provider<ActivityManager> activityManager, Provider<AdsFactory> adsFactory, Provider<ContentCache> contentCache) {
        return new VideoContentHelperFactory(module, application, timeProvider, screenSizeProvider, minWidthProvider, imageUrlBuilder, activityManager, adsFactory, contentCache);
      }
}
