package com.welrerel.feature.videocontent;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.ContentCache;

import a.a_2;
import a.a.b_2;
import a.a.c_2;
import a.a.d;

/**
 * Supplies VideoContentContract.Presenter from the module, using contentService, schedulerFactory,
 * contentCache, itemFactory and preloadManager in that order.
 */
public final class VideoContentPresenterFactory implements c_2<VideoContentContract.Presenter> {
    private VideoContentModule module;
    
    private Provider<ContentService> contentService;
    
    private Provider<SchedulerFactory> schedulerFactory;
    
    private Provider<ContentCache> contentCache;
  
    private Provider<VideoContentItemFactory> itemFactory;
  
    private Provider<com.quadeno.zalo.zmediaplayer.j> preloadManager;

    public VideoContentPresenterFactory() {
        super();

    }
  
    public VideoContentContract.Presenter providePresenter() {
        return d.a(module.provideVideoContentPresenter(b_2.b(contentService), b_2.b(schedulerFactory), b_2.b(contentCache), b_2.b(itemFactory), b_2.b(preloadManager)), "Cannot return null from a non-@Nullable @Provides method");
      }
  
    @Override
    public VideoContentContract.Presenter get() {
        return providePresenter();
      }
  
    /**
     * Unlike the other create methods, this returns the built presenter itself, not a factory. Its
     * arguments go straight to provideVideoContentPresenter without passing through b_2.b.
     */
    public static VideoContentContract.Presenter create(VideoContentModule instance, a_2<ContentService> contentService, a_2<SchedulerFactory> schedulerFactory, a_2<ContentCache> contentCache, a_2<VideoContentItemFactory> itemFactory, a_2<com.quadeno.zalo.zmediaplayer.j> preloadManager) {
        return d.a(instance.provideVideoContentPresenter(contentService, schedulerFactory, contentCache, itemFactory, preloadManager), "Cannot return null from a non-@Nullable @Provides method");
      }
}
