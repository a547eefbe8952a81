package com.welrerel.feature.videodetail;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.ContentCache;

import a.a_2;
import a.a.b_2;
import a.a.c_2;
import a.a.d;

/**
 * Supplies VideoDetailContract.VideoDetailPresenter through module.providePresenter with four
 * dependencies.
 */
public final class VideoDetailPresenterFactory implements c_2<VideoDetailContract.VideoDetailPresenter> {
    private VideoDetailModule module;
  
    private Provider<ContentService> contentService;
  
    private Provider<SchedulerFactory> schedulerFactory;
  
    private Provider<ContentCache> contentCache;
  
    private Provider<com.quadeno.zalo.zmediaplayer.j> preloadManager;
  
    public VideoDetailContract.VideoDetailPresenter providePresenter() {
        return d.a(module.providePresenter(b_2.b(contentService), b_2.b(schedulerFactory), b_2.b(contentCache), b_2.b(preloadManager)), "Cannot return null from a non-@Nullable @Provides method");
      }
  
    @Override
    public VideoDetailContract.VideoDetailPresenter get() {
        return providePresenter();
      }
  
    /**
     * Returns the presenter itself rather than a factory. The arguments reach providePresenter
     * directly, without b_2.b, in the same order.
     */
    public static VideoDetailContract.VideoDetailPresenter create(VideoDetailModule instance, a_2<ContentService> contentService, a_2<SchedulerFactory> schedulerFactory, a_2<ContentCache> contentCache, a_2<com.quadeno.zalo.zmediaplayer.j> preloadManager) {
        return d.a(instance.providePresenter(contentService, schedulerFactory, contentCache, preloadManager), "Cannot return null from a non-@Nullable @Provides method");
      }
}
