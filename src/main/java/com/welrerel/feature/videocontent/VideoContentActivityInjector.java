/*
 * Writes dependencies into the fields of a VideoContentActivity, with one static method per field.
 * Each method stores its argument unchanged and returns. The methods share no state and may be
 * called in any order; a repeat call simply overwrites that field. Several arguments are Lazy
 * wrappers, so the dependency behind them is only produced when the activity calls get() on it.
 * The rest arrive as ready objects.
 */
package com.welrerel.feature.videocontent;

import android.support.v7.widget.LinearLayoutManager;

import com.welrerel.app.ConnectionManager;
import com.welrerel.app.EventLogger;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.ContentCache;
import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.device.errors.EventBus;

import dagger.Lazy;

import java.util.List;

/**
 * Instances hold no state; all the work is in the static methods.
 */
public final class VideoContentActivityInjector {
    public VideoContentActivityInjector() {
        super();
    }

    /**
     * A null argument is stored as is; nothing here checks it.
     */
    public static void injectConnectionManagerProvider(VideoContentActivity instance, Lazy<ConnectionManager> connectionManagerProvider)
      {
        instance.connectionManagerProvider = connectionManagerProvider;
      	return;
      }

    public static void injectSchedulerFactory(VideoContentActivity instance, SchedulerFactory schedulerFactory)
      {
        instance.schedulerFactory = schedulerFactory;
      	return;
      }

    public static void injectLogManagerProvider(VideoContentActivity instance, Lazy<EventLogger> logManagerProvider)
      {
        instance.logManagerProvider = logManagerProvider;
      	return;
      }

    public static void injectVideoRollAdsManagerProvider(VideoContentActivity instance, Lazy<IMARollManager> videoRollAdsManagerProvider)
      {
        instance.videoRollAdsManagerProvider = videoRollAdsManagerProvider;
      	return;
      }

    public static void injectBus(VideoContentActivity instance, EventBus bus)
      {
        instance.bus = bus;
      	return;
      }

    public static void injectDataCacheProvider(VideoContentActivity instance, Lazy<ContentCache> dataCacheProvider)
      {
        instance.dataCacheProvider = dataCacheProvider;
      	return;
      }

    public static void injectImageUrlBuilderProvider(VideoContentActivity instance, Lazy<ImageUrlBuilder> imageUrlBuilderProvider)
      {
        instance.imageUrlBuilderProvider = imageUrlBuilderProvider;
      	return;
      }

    /**
     * Java assignment stores the list reference itself, so changes made through either the
     * caller's or the activity's reference are seen by both.
     */
    public static void injectActivityStack(VideoContentActivity instance, List<String> activityStack)
      {
        instance.activityStack = activityStack;
      	return;
      }

    public static void injectSignInHelperProvider(VideoContentActivity instance, Lazy<SignInProvider> signInHelperProvider)
      {
        instance.signInHelperProvider = signInHelperProvider;
      	return;
      }

    /**
     * VideoContentAdapter is the type that VideoContentPlayerFactory in this package builds.
     */
    public static void injectAdapter2(VideoContentActivity instance, VideoContentAdapter adapter2)
      {
        instance.adapter2 = adapter2;
      	return;
      }

    /**
     * VideoPlaybackController is the type VideoContentViewFactory builds. The same type is wrapped
     * lazily by AudioControllerFactory.
     */
    public static void injectVideoManager(VideoContentActivity instance, VideoPlaybackController videoManager)
      {
        instance.videoManager = videoManager;
      	return;
      }

    /**
     * AudioFocusController is the type AudioControllerFactory builds.
     */
    public static void injectAudioFocusManager(VideoContentActivity instance, AudioFocusController audioFocusManager)
      {
        instance.audioFocusManager = audioFocusManager;
      	return;
      }

    /**
     * LinearLayoutManager is the type LayoutManagerFactory supplies.
     */
    public static void injectLayoutManager(VideoContentActivity instance, LinearLayoutManager layoutManager)
      {
        instance.layoutManager = layoutManager;
      	return;
      }
}
