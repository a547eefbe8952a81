/*
 * Builds the channel tab content presenter from ChannelTabContentModule, which receives four
 * dependencies as Lazy values: the content service, the scheduler factory, the content item
 * builder and a PreloadManager. provide() wraps each stored Provider in a new DoubleCheck.lazy on
 * every call. None is resolved until the presenter asks, and each wrapper asks its Provider at
 * most once. The static create that returns a presenter takes ready-made Lazy values and skips
 * that wrapping.
 */
package com.welrerel.feature.channel.tabcontent;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.feature.channel.content.ChannelContentItemBuilder;

import javax.inject.Provider;

public final class ChannelPresenterFactory implements Factory<ChannelTabContentContract.Presenter> {
  private final ChannelTabContentModule module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  private final Provider<ChannelContentItemBuilder> contentProvider;

  private final Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> mediaPlayerProvider;

  public ChannelPresenterFactory(ChannelTabContentModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ChannelContentItemBuilder> contentProvider, Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> mediaPlayerProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
    this.contentProvider = contentProvider;
    this.mediaPlayerProvider = mediaPlayerProvider;
  }

  public static ChannelPresenterFactory create(ChannelTabContentModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ChannelContentItemBuilder> contentProvider, Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> mediaPlayerProvider) {
    return new ChannelPresenterFactory(module, contentServiceProvider, schedulerFactoryProvider, contentProvider, mediaPlayerProvider);
  }

  @Override
  public ChannelTabContentContract.Presenter get() {
    return provide();
  }

  public ChannelTabContentContract.Presenter provide() {
    // Fresh wrappers per call mean that two presenters from one factory each trigger their own
    // get() on every Provider they use. A null from the module throws NullPointerException.
    return Preconditions.checkNotNull(
        module.providePresenter(
            DoubleCheck.lazy(contentServiceProvider),
            DoubleCheck.lazy(schedulerFactoryProvider),
            DoubleCheck.lazy(contentProvider),
            DoubleCheck.lazy(mediaPlayerProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * This create overload returns the presenter itself and passes the Lazy objects to the module
   * untouched, so whether they memoize is up to the caller. Arguments follow the module's order:
   * service, scheduler factory, item builder, preload manager.
   */
  public static ChannelTabContentContract.Presenter create(
      ChannelTabContentModule module,
      Lazy<ContentService> contentServiceProvider,
      Lazy<SchedulerFactory> schedulerFactoryProvider,
      Lazy<ChannelContentItemBuilder> contentProvider,
      Lazy<com.quadeno.zalo.zmediaplayer.PreloadManager> mediaPlayerProvider) {
    return Preconditions.checkNotNull(
        module.providePresenter(
            contentServiceProvider, schedulerFactoryProvider, contentProvider, mediaPlayerProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
