/*
 * Supplies the ChannelContentItemBuilder by passing five resolved dependencies to
 * ChannelTabContentModule.provideContentBuilder: the Application, a ValueProvider of int[], a
 * ValueProvider of Float, an ImageUrlBuilder and the ActivityManager. Every provide() calls get()
 * on each Provider before the module runs, so all five are obtained up front rather than on
 * demand. Nothing is cached between calls.
 */
package com.welrerel.feature.channel.tabcontent;

import android.app.ActivityManager;
import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ValueProvider;

import javax.inject.Provider;

public final class ChannelContentFactory implements Factory<com.welrerel.feature.channel.content.ChannelContentItemBuilder> {
  private final ChannelTabContentModule module;

  private final Provider<Application> applicationProvider;

  /**
   * What reaches the module is a ValueProvider<int[]> rather than an array, so reading the values
   * is left to the builder that receives it.
   */
  private final Provider<ValueProvider<int[]>> screenSizeProvider;

  private final Provider<ValueProvider<Float>> minWidthProvider;

  private final Provider<ImageUrlBuilder> imageUrlBuilderProvider;

  private final Provider<ActivityManager> activityManagerProvider;

  @Override
  public com.welrerel.feature.channel.content.ChannelContentItemBuilder get() {
    return provide();
  }

  public ChannelContentFactory(ChannelTabContentModule module, Provider<Application> applicationProvider,
      Provider<ValueProvider<int[]>> screenSizeProvider,
      Provider<ValueProvider<Float>> minWidthProvider,
      Provider<ImageUrlBuilder> imageUrlBuilderProvider,
      Provider<ActivityManager> activityManagerProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.screenSizeProvider = screenSizeProvider;
    this.minWidthProvider = minWidthProvider;
    this.imageUrlBuilderProvider = imageUrlBuilderProvider;
    this.activityManagerProvider = activityManagerProvider;
  }

  public com.welrerel.feature.channel.content.ChannelContentItemBuilder provide() {
    // Only the module's own result is null-checked. A null from any of the five Providers is
    // forwarded to provideContentBuilder unchanged.
    return Preconditions.checkNotNull(
        module.provideContentBuilder(
            applicationProvider.get(),
            screenSizeProvider.get(),
            minWidthProvider.get(),
            imageUrlBuilderProvider.get(),
            activityManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * create is a thin wrapper around the constructor and touches none of the providers.
   */
  public static ChannelContentFactory create(ChannelTabContentModule module,
                                             Provider<Application> applicationProvider,
      Provider<ValueProvider<int[]>> screenSizeProvider,
      Provider<ValueProvider<Float>> minWidthProvider,
      Provider<ImageUrlBuilder> imageUrlBuilderProvider,
      Provider<ActivityManager> activityManagerProvider) {
    return new ChannelContentFactory(module, applicationProvider,
        screenSizeProvider, minWidthProvider, imageUrlBuilderProvider,
        activityManagerProvider);
  }
}
