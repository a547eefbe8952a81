/*
 * Assigns each injected dependency to its field on a VideoDetailActivity, with one static method
 * per field. Each method stores its argument as given and returns. The methods keep no state and
 * do not depend on each other, so their order does not matter, and a repeat call replaces the
 * earlier value. Lazy arguments leave creation of the dependency to the activity's first get()
 * call; every other argument arrives already built.
 */
package com.welrerel.feature.videodetail;

import android.app.ActivityManager;
import android.graphics.drawable.Drawable;

import com.welrerel.app.EventLogger;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.data.device.ValueProvider;
import com.welrerel.device.errors.EventBus;
import com.welrerel.feature.videocontent.IMARollManager;

import dagger.Lazy;

import java.util.List;

public final class VideoDetailActivityInjector {
    public VideoDetailActivityInjector() {
        super();
    }

    public static void injectSchedulerFactory(VideoDetailActivity instance, SchedulerFactory schedulerFactory)
      {
        instance.schedulerFactory = schedulerFactory;
      	return;
      }

    /**
     * Writes the field logManager. The DataCacheProvider and ImageUrlBuilderProvider methods
     * likewise write fields without the Provider suffix.
     */
    public static void injectLogManagerProvider(VideoDetailActivity instance, Lazy<EventLogger> logManager)
      {
        instance.logManager = logManager;
      	return;
      }

    public static void injectBus(VideoDetailActivity instance, EventBus bus)
      {
        instance.bus = bus;
      	return;
      }

    public static void injectDataCacheProvider(VideoDetailActivity instance, Lazy<ContentCache> dataCache)
      {
        instance.dataCache = dataCache;
      	return;
      }

    public static void injectImageUrlBuilderProvider(VideoDetailActivity instance, Lazy<ImageUrlBuilder> imageUrlBuilder)
      {
        instance.imageUrlBuilder = imageUrlBuilder;
      	return;
      }

    /**
     * Stores the list reference itself, so the caller and the activity see the same list.
     */
    public static void injectActivityStack(VideoDetailActivity instance, List<String> activityStack)
      {
        instance.activityStack = activityStack;
      	return;
      }

    public static void injectSignInHelper(VideoDetailActivity instance, Lazy<SignInProvider> signInHelper)
      {
        instance.signInHelper = signInHelper;
      	return;
      }

    /**
     * VideoDetailController is the type VideoDetailViewFactory builds and
     * VideoDetailControllerFactory wraps lazily.
     */
    public static void injectVideoManager(VideoDetailActivity instance, VideoDetailController videoManager)
      {
        instance.videoManager = videoManager;
      	return;
      }

    /**
     * AudioFocusHelper is the type VideoDetailControllerFactory builds.
     */
    public static void injectAudioFocusManager(VideoDetailActivity instance, AudioFocusHelper audioFocusManager)
      {
        instance.audioFocusManager = audioFocusManager;
      	return;
      }

    public static void injectActivityManager(VideoDetailActivity instance, ActivityManager activityManager)
      {
        instance.activityManager = activityManager;
      	return;
      }

    public static void injectVideoRollAdsManagerProvider(VideoDetailActivity instance, Lazy<IMARollManager> videoRollAdsManagerProvider)
      {
        instance.videoRollAdsManagerProvider = videoRollAdsManagerProvider;
      	return;
      }

    /**
     * Receives the ValueProvider, not an int[]; reading the actual size is left to the activity.
     */
    public static void injectScreenSizeProvider(VideoDetailActivity instance, ValueProvider<int[]> screenSizeProvider)
      {
        instance.screenSizeProvider = screenSizeProvider;
      	return;
      }

    public static void injectServerTimeProvider(VideoDetailActivity instance, ServerTimeProvider serverTimeProvider)
      {
        instance.serverTimeProvider = serverTimeProvider;
      	return;
      }

    /**
     * Writes the field densityStore, although the method name says DensityProvider.
     */
    public static void injectDensityProvider(VideoDetailActivity instance, ValueProvider<Float> densityStore)
      {
        instance.densityStore = densityStore;
      	return;
      }

    /**
     * The placeholder and error drawables arrive as separate Lazy values, so either can be created
     * without the other.
     */
    public static void injectPlaceholderDrawable(VideoDetailActivity instance, Lazy<Drawable> placeholderDrawable)
      {
        instance.placeholderDrawable = placeholderDrawable;
      	return;
      }

    public static void injectErrorDrawable(VideoDetailActivity instance, Lazy<Drawable> errorDrawable)
      {
        instance.errorDrawable = errorDrawable;
      	return;
      }
}
