/*
 * Supplies a ValueProvider<int[]> from AppModule.provideIntArrayStore, given the Application its
 * provider returns when get() runs. No result is kept between calls.
 */
package com.welrerel.di;

import android.app.Application;

import com.welrerel.data.device.ValueProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class IntArrayFactory implements Factory<ValueProvider<int[]>> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public IntArrayFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ValueProvider<int[]> get() {
    return provideIntArray();
  }

  public ValueProvider<int[]> provideIntArray() {
    // The provider is called first, then the module. A null ValueProvider throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideIntArrayStore(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static IntArrayFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new IntArrayFactory(module, applicationProvider);
  }
}
