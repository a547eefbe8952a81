/*
 * Creates an ImageContract.Presenter through ImageModule.providePresenter, handing it Lazy handles
 * for the content service, scheduler factory, content cache and image item builder. The instance
 * path wraps the four stored providers with DoubleCheck.lazy, while the static path takes Lazy
 * values from the caller. Both paths throw a NullPointerException if the module returns null.
 */
package com.welrerel.feature.image;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.ContentCache;

import javax.inject.Provider;

public final class ImageModule_ProvideControllerFactory implements Factory<ImageContract.Presenter> {
  private final ImageModule module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  private final Provider<ContentCache> contentCacheProvider;

  /**
   * ImageModule_ProvideAdapterFactory in this package is one Factory of this type, though which
   * provider arrives here is decided by whoever calls create().
   */
  private final Provider<ImageItemBuilder> imageItemBuilderProvider;

  public ImageModule_ProvideControllerFactory(ImageModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentCache> contentCacheProvider, Provider<ImageItemBuilder> imageItemBuilderProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
    this.contentCacheProvider = contentCacheProvider;
    this.imageItemBuilderProvider = imageItemBuilderProvider;
  }

  public static ImageModule_ProvideControllerFactory create(ImageModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentCache> contentCacheProvider, Provider<ImageItemBuilder> imageItemBuilderProvider) {
    return new ImageModule_ProvideControllerFactory(module, contentServiceProvider, schedulerFactoryProvider, contentCacheProvider, imageItemBuilderProvider);
  }

  @Override
  public ImageContract.Presenter get() {
    return provide();
  }

  public ImageContract.Presenter provide() {
    // None of the four providers is called here. Each DoubleCheck.lazy handle calls its provider
    // once, on first get(), and then returns the same value, so a presenter that never reads the
    // cache never causes the cache to be created.
    return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider), DoubleCheck.lazy(contentCacheProvider), DoubleCheck.lazy(imageItemBuilderProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }
  /**
   * Static variant for callers already holding Lazy values; only the module call and the null
   * check happen.
   */
  public static ImageContract.Presenter providePresenter(ImageModule module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider, Lazy<ContentCache> contentCacheProvider, Lazy<ImageItemBuilder> imageItemBuilderProvider) {
    return Preconditions.checkNotNull(module.providePresenter(contentServiceProvider, schedulerFactoryProvider, contentCacheProvider, imageItemBuilderProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
