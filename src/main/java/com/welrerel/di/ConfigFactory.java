/*
 * Supplies a SchedulerFactory from AppModule.provideSchedulerFactory, which takes no arguments.
 * Each get() calls the module again, and a null result throws NullPointerException.
 */
package com.welrerel.di;

import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigFactory implements Factory<SchedulerFactory> {
  private final AppModule module;

  /**
   * The module must be non-null, because get() dereferences it without a check.
   */
  public ConfigFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SchedulerFactory get() {
    return provideConfig();
  }

  public SchedulerFactory provideConfig() {
    return Preconditions.checkNotNull(
        module.provideSchedulerFactory(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ConfigFactory create(AppModule module) {
    return new ConfigFactory(module);
  }
}
