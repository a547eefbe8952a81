/*
 * Produces the VideoContentContract.Presenter through module.provideVideoContentPresenter. It
 * passes the content service, scheduler factory, content cache, item factory and preload manager
 * as Lazy values. DoubleCheck.lazy resolves nothing by itself: a dependency is produced only when
 * get() is first called on its wrapper, and later calls reuse that result. The instance path
 * builds these wrappers from the stored Providers.
 */
package com.welrerel.feature.videocontent;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.ContentCache;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoContentPresenterFactory implements Factory<VideoContentContract.Presenter> {
    private final VideoContentModule module;
    
    private final Provider<ContentService> contentService;
    
    private final Provider<SchedulerFactory> schedulerFactory;
    
    private final Provider<ContentCache> contentCache;
  
    /**
     * Supplies VideoContentItemFactory, the type VideoContentHelperFactory builds.
     */
    private final Provider<VideoContentItemFactory> itemFactory;
  
    private final Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> preloadManager;

    public VideoContentPresenterFactory(VideoContentModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<ContentCache> contentCache, Provider<VideoContentItemFactory> itemFactory, Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> preloadManager) {
        this.module = module;
        this.contentService = contentService;
        this.schedulerFactory = schedulerFactory;
        this.contentCache = contentCache;
        this.itemFactory = itemFactory;
        this.preloadManager = preloadManager;
    }

    /**
     * This overload takes Providers and returns a factory, while the overload further down takes
     * Lazy values. The argument types therefore decide which one a caller reaches.
     */
    public static VideoContentPresenterFactory create(VideoContentModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<ContentCache> contentCache, Provider<VideoContentItemFactory> itemFactory, Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> preloadManager) {
        return new VideoContentPresenterFactory(module, contentService, schedulerFactory, contentCache, itemFactory, preloadManager);
    }

    public VideoContentContract.Presenter providePresenter() {
        // New wrappers are made on every call. Two presenters built by one factory thus keep
        // separate caches in these wrappers, although the underlying providers may still hand both
        // of them the same objects.
        return Preconditions.checkNotNull(module.provideVideoContentPresenter(DoubleCheck.lazy(contentService), DoubleCheck.lazy(schedulerFactory), DoubleCheck.lazy(contentCache), DoubleCheck.lazy(itemFactory), DoubleCheck.lazy(preloadManager)), "Cannot return null from a non-@Nullable @Provides method");
      }
  
    @Override
    public VideoContentContract.Presenter get() {
        return providePresenter();
      }
  
    /**
     * Unlike the other create methods, this returns the built presenter itself, not a factory. Its
     * arguments go straight to provideVideoContentPresenter without passing through DoubleCheck.lazy.
     */
    public static VideoContentContract.Presenter create(VideoContentModule instance, Lazy<ContentService> contentService, Lazy<SchedulerFactory> schedulerFactory, Lazy<ContentCache> contentCache, Lazy<VideoContentItemFactory> itemFactory, Lazy<com.quadeno.zalo.zmediaplayer.PreloadManager> preloadManager) {
        // A null presenter from the module throws a NullPointerException with the same message as
        // the instance path.
        return Preconditions.checkNotNull(instance.provideVideoContentPresenter(contentService, schedulerFactory, contentCache, itemFactory, preloadManager), "Cannot return null from a non-@Nullable @Provides method");
      }
}
