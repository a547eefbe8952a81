package com.welrerel.feature.channel.tabcontent;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.feature.channel.content.ChannelContentItemBuilder;

import javax.inject.Provider;

/**
 * Supplies the channel tab presenter. None of its four dependencies is created when the presenter
 * is built.
 */
public final class ChannelPresenterFactory implements Factory<ChannelTabContentContract.Presenter> {
  private final ChannelTabContentModule module;

  private final Provider<ContentService> configStoreProvider;

  private final Provider<SchedulerFactory> appConfigProvider;

  private final Provider<ChannelContentItemBuilder> contentProvider;

  private final Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> mediaPlayerProvider;

  public ChannelPresenterFactory(ChannelTabContentModule module, Provider<ContentService> configStoreProvider, Provider<SchedulerFactory> appConfigProvider, Provider<ChannelContentItemBuilder> contentProvider, Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> mediaPlayerProvider) {
    this.module = module;
    this.configStoreProvider = configStoreProvider;
    this.appConfigProvider = appConfigProvider;
    this.contentProvider = contentProvider;
    this.mediaPlayerProvider = mediaPlayerProvider;
  }

  public static ChannelPresenterFactory create(ChannelTabContentModule module, Provider<ContentService> configStoreProvider, Provider<SchedulerFactory> appConfigProvider, Provider<ChannelContentItemBuilder> contentProvider, Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> mediaPlayerProvider) {
    return new ChannelPresenterFactory(module, configStoreProvider, appConfigProvider, contentProvider, mediaPlayerProvider);
  }

  @Override
  public ChannelTabContentContract.Presenter get() {
    return provide();
  }

  public ChannelTabContentContract.Presenter provide() {
    // Each provider, the media player included, is wrapped in its own DoubleCheck.lazy. Each value
    // is created on its first get() and then cached for this presenter only.
    return Preconditions.checkNotNull(
        module.providePresenter(
            DoubleCheck.lazy(configStoreProvider),
            DoubleCheck.lazy(appConfigProvider),
            DoubleCheck.lazy(contentProvider),
            DoubleCheck.lazy(mediaPlayerProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Takes handles that are already Lazy and passes them through in the same order as provide(). No
   * extra wrapping happens here.
   */
  public static ChannelTabContentContract.Presenter create(
      ChannelTabContentModule module,
      Lazy<ContentService> configStoreProvider,
      Lazy<SchedulerFactory> appConfigProvider,
      Lazy<ChannelContentItemBuilder> contentProvider,
      Lazy<com.quadeno.zalo.zmediaplayer.PreloadManager> mediaPlayerProvider) {
    return Preconditions.checkNotNull(
        module.providePresenter(
            configStoreProvider, appConfigProvider, contentProvider, mediaPlayerProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
