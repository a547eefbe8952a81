package com.welrerel.feature.image;

import a.a_2;
import a.a.b_2;
import a.a.c_2;
import a.a.d;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.ContentCache;

import javax.inject.Provider;

/**
 * Despite the "Controller" name, this produces ImageContract.Presenter.
 */
public final class ImageModule_ProvideControllerFactory implements c_2<ImageContract.Presenter> {
  private ImageModule module;

  private Provider<ContentService> contentServiceProvider;

  private Provider<SchedulerFactory> schedulerFactoryProvider;

  private Provider<ContentCache> contentCacheProvider;

  private Provider<ImageItemBuilder> imageItemBuilderProvider;

  @Override
  public ImageContract.Presenter get() {
    return provide();
  }

  public ImageContract.Presenter provide() {
    return d.a(module.providePresenter(b_2.b(contentServiceProvider), b_2.b(schedulerFactoryProvider), b_2.b(contentCacheProvider), b_2.b(imageItemBuilderProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }
  /**
   * Static equivalent of provide() for callers holding the wrappers. Argument order must match
   * module.providePresenter: content service, scheduler factory, content cache, then image item
   * builder.
   */
  public static ImageContract.Presenter providePresenter(ImageModule module, a_2<ContentService> contentServiceProvider, a_2<SchedulerFactory> schedulerFactoryProvider, a_2<ContentCache> contentCacheProvider, a_2<ImageItemBuilder> imageItemBuilderProvider) {
    return d.a(module.providePresenter(contentServiceProvider, schedulerFactoryProvider, contentCacheProvider, imageItemBuilderProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
