/*
 * Supplies a ValueProvider<Float> from AppModule.provideFloatStore, given the Application obtained
 * from its provider on each get(). No result is kept between calls.
 */
package com.welrerel.di;

import android.app.Application;

import com.welrerel.data.device.ValueProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FloatSeriesFactory implements Factory<ValueProvider<Float>> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  /**
   * Providers are stored unresolved. The Application is fetched only when provideFloatSeries runs,
   * so building this factory calls neither the module nor the provider.
   */
  public FloatSeriesFactory(AppModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ValueProvider<Float> get() {
    return provideFloatSeries();
  }

  public ValueProvider<Float> provideFloatSeries() {
    return Preconditions.checkNotNull(
        module.provideFloatStore(applicationProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FloatSeriesFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new FloatSeriesFactory(module, applicationProvider);
  }
}
