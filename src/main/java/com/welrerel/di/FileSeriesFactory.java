/*
 * Supplies a ValueProvider<File> from AppModule.provideFileStore, passing the Application its
 * provider returns at call time. Every get() repeats that call, and the factory holds no instance.
 */
package com.welrerel.di;

import android.app.Application;

import com.welrerel.data.device.ValueProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class FileSeriesFactory implements Factory<ValueProvider<File>> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public FileSeriesFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ValueProvider<File> get() {
    return provideFileSeries();
  }

  public ValueProvider<File> provideFileSeries() {
    // If the module returns null, checkNotNull throws NullPointerException with this message
    // instead of handing null to the injection site.
    return Preconditions.checkNotNull(
        module.provideFileStore(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FileSeriesFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new FileSeriesFactory(module, applicationProvider);
  }
}
