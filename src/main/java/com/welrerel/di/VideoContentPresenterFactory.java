/*
 * Supplies an IMARollManager from AppModule.provideVideoContent, given an AdsFactory, the
 * Application and an IMAAdsLayout, all three fetched from their providers when get() runs. No
 * IMARollManager is stored, so every get() resolves all three inputs again and asks the module for
 * another.
 */
package com.welrerel.di;

import android.app.Application;

import com.welrerel.app.view.IMAAdsLayout;
import com.welrerel.data.AdsFactory;
import com.welrerel.feature.videocontent.IMARollManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VideoContentPresenterFactory implements Factory<IMARollManager> {
  private final AppModule module;

  private final Provider<AdsFactory> adsFactoryProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<IMAAdsLayout> adsLayoutProvider;

  public VideoContentPresenterFactory(AppModule module, Provider<AdsFactory> adsFactoryProvider,
      Provider<Application> applicationProvider, Provider<IMAAdsLayout> adsLayoutProvider) {
    this.module = module;
    this.adsFactoryProvider = adsFactoryProvider;
    this.applicationProvider = applicationProvider;
    this.adsLayoutProvider = adsLayoutProvider;
  }

  @Override
  public IMARollManager get() {
    return provideVideoContentPresenter();
  }

  public IMARollManager provideVideoContentPresenter() {
    // Arguments resolve left to right: AdsFactory, then Application, then IMAAdsLayout. If one
    // provider throws, the later ones and the module are skipped, and a null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideVideoContent(adsFactoryProvider.get(), applicationProvider.get(), adsLayoutProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static VideoContentPresenterFactory create(AppModule module,
      Provider<AdsFactory> adsFactoryProvider, Provider<Application> applicationProvider,
      Provider<IMAAdsLayout> adsLayoutProvider) {
    return new VideoContentPresenterFactory(module, adsFactoryProvider, applicationProvider, adsLayoutProvider);
  }
}
