/*
 * Supplies the offline content presenter by passing the module four lazily resolved inputs:
 * content service, scheduler factory, content item builder and preload manager. The factory holds
 * only the module and the four providers. get() forwards to provide(), which wraps each provider
 * anew and calls the module every time. The static create overload with Lazy parameters needs
 * neither the factory object nor the wrapping, for callers that already own Lazy values.
 */
package com.welrerel.feature.offline.content;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContentDialogPresenterFactory implements Factory<OfflineContentContract.Presenter> {
  private final OfflineContentModule module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  /**
   * ContentItemBuilder is the type ContentManagerFactory builds, where all seven of its inputs are
   * resolved eagerly.
   */
  private final Provider<ContentItemBuilder> itemBuilderProvider;

  private final Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> preloadManagerProvider;

  public ContentDialogPresenterFactory(OfflineContentModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentItemBuilder> itemBuilderProvider, Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> preloadManagerProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
    this.itemBuilderProvider = itemBuilderProvider;
    this.preloadManagerProvider = preloadManagerProvider;
  }

  public static ContentDialogPresenterFactory create(OfflineContentModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentItemBuilder> itemBuilderProvider, Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> preloadManagerProvider) {
    return new ContentDialogPresenterFactory(module, contentServiceProvider, schedulerFactoryProvider, itemBuilderProvider, preloadManagerProvider);
  }

  @Override
  public OfflineContentContract.Presenter get() {
    return provide();
  }

  public OfflineContentContract.Presenter provide() {
    // Because the four inputs reach the module as lazies, building the presenter triggers none of
    // them; a null presenter throws NullPointerException.
    return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider), DoubleCheck.lazy(itemBuilderProvider), DoubleCheck.lazy(preloadManagerProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static OfflineContentContract.Presenter create(OfflineContentModule module,
      Lazy<ContentService> contentServiceProvider,
      Lazy<SchedulerFactory> schedulerFactoryProvider,
      Lazy<ContentItemBuilder> itemBuilderProvider,
      Lazy<com.quadeno.zalo.zmediaplayer.PreloadManager> preloadManagerProvider) {
    // The caller's lazies pass straight through, so their caching is up to the caller.
    return Preconditions.checkNotNull(module.providePresenter(contentServiceProvider, schedulerFactoryProvider, itemBuilderProvider, preloadManagerProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
