/*
 * Supplies a ServerTimeProvider from AppModule.provideDimensionCache, which takes no arguments.
 * Each get() calls it again and holds nothing.
 */
package com.welrerel.di;

import com.welrerel.data.device.ServerTimeProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataSourceFactory implements Factory<ServerTimeProvider> {
  private final AppModule module;

  public DataSourceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ServerTimeProvider get() {
    return provideDataSource();
  }

  public ServerTimeProvider provideDataSource() {
    // A null from the module throws NullPointerException with this message rather than being
    // returned.
    return Preconditions.checkNotNull(
        module.provideDimensionCache(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static DataSourceFactory create(AppModule module) {
    return new DataSourceFactory(module);
  }
}
