/*
 * Produces the VideoDetailContract.Presenter through module.providePresenter, passing the content
 * service, scheduler factory, content cache and preload manager as Lazy values. There is no item
 * factory argument, unlike the content presenter factory. The instance path wraps each stored
 * Provider in DoubleCheck.lazy on every call.
 */
package com.welrerel.feature.videodetail;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.ContentCache;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies VideoDetailContract.Presenter through module.providePresenter with four
 * dependencies.
 */
public final class VideoDetailPresenterFactory implements Factory<VideoDetailContract.Presenter> {
    private final VideoDetailModule module;
  
    private final Provider<ContentService> contentService;
  
    private final Provider<SchedulerFactory> schedulerFactory;
  
    private final Provider<ContentCache> contentCache;
  
    private final Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> preloadManager;

    public VideoDetailPresenterFactory(VideoDetailModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<ContentCache> contentCache, Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> preloadManager) {
        this.module = module;
        this.contentService = contentService;
        this.schedulerFactory = schedulerFactory;
        this.contentCache = contentCache;
        this.preloadManager = preloadManager;
    }

    /**
     * Takes Providers and returns a factory; the overload below takes Lazy values. The argument
     * types therefore pick the overload.
     */
    public static VideoDetailPresenterFactory create(VideoDetailModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<ContentCache> contentCache, Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> preloadManager) {
        return new VideoDetailPresenterFactory(module, contentService, schedulerFactory, contentCache, preloadManager);
    }
  
    public VideoDetailContract.Presenter providePresenter() {
        // A wrapper calls its provider's get() once, on first use, and keeps that result for later
        // calls. Because new wrappers are made each time, each presenter gets its own cache.
        return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(contentService), DoubleCheck.lazy(schedulerFactory), DoubleCheck.lazy(contentCache), DoubleCheck.lazy(preloadManager)), "Cannot return null from a non-@Nullable @Provides method");
      }
  
    @Override
    public VideoDetailContract.Presenter get() {
        return providePresenter();
      }
  
    /**
     * Returns the presenter itself rather than a factory. The arguments reach providePresenter
     * directly, without DoubleCheck.lazy, in the same order.
     */
    public static VideoDetailContract.Presenter create(VideoDetailModule instance, Lazy<ContentService> contentService, Lazy<SchedulerFactory> schedulerFactory, Lazy<ContentCache> contentCache, Lazy<com.quadeno.zalo.zmediaplayer.PreloadManager> preloadManager) {
        // A null from the module throws a NullPointerException with the message, as on the
        // instance path.
        return Preconditions.checkNotNull(instance.providePresenter(contentService, schedulerFactory, contentCache, preloadManager), "Cannot return null from a non-@Nullable @Provides method");
      }
}
