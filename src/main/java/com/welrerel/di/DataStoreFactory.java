/*
 * Provides the AdsFactory that AppModule.provideAdsFactory makes from the Application, which is
 * fetched from its provider on each get().
 */
package com.welrerel.di;

import android.app.Application;

import com.welrerel.data.AdsFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataStoreFactory implements Factory<AdsFactory> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public DataStoreFactory(
      AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AdsFactory get() {
    // No Lazy is used, so the Application must be obtainable whenever an AdsFactory is requested;
    // a null module result raises NullPointerException.
    return Preconditions.checkNotNull(
        module.provideAdsFactory(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DataStoreFactory create(
      AppModule module, Provider<Application> applicationProvider) {
    return new DataStoreFactory(module, applicationProvider);
  }
}
