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
 * Supplies VideoDetailContract.VideoDetailPresenter through module.providePresenter with four
 * dependencies.
 */
public final class VideoDetailPresenterFactory implements Factory<VideoDetailContract.VideoDetailPresenter> {
    private VideoDetailModule module;
  
    private Provider<ContentService> contentService;
  
    private Provider<SchedulerFactory> schedulerFactory;
  
    private Provider<ContentCache> contentCache;
  
    private Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> preloadManager;
  
    public VideoDetailContract.VideoDetailPresenter providePresenter() {
        return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(contentService), DoubleCheck.lazy(schedulerFactory), DoubleCheck.lazy(contentCache), DoubleCheck.lazy(preloadManager)), "Cannot return null from a non-@Nullable @Provides method");
      }
  
    @Override
    public VideoDetailContract.VideoDetailPresenter get() {
        return providePresenter();
      }
  
    /**
     * Returns the presenter itself rather than a factory. The arguments reach providePresenter
     * directly, without DoubleCheck.b, in the same order.
     */
    public static VideoDetailContract.VideoDetailPresenter create(VideoDetailModule instance, Lazy<ContentService> contentService, Lazy<SchedulerFactory> schedulerFactory, Lazy<ContentCache> contentCache, Lazy<com.quadeno.zalo.zmediaplayer.PreloadManager> preloadManager) {
        return Preconditions.checkNotNull(instance.providePresenter(contentService, schedulerFactory, contentCache, preloadManager), "Cannot return null from a non-@Nullable @Provides method");
      }
}
