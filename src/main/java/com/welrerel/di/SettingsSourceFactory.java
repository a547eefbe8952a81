/*
 * Supplies the LogStore from LogModule.provideLocalLogSource, which takes no inputs, so the module
 * is the only state held.
 */
package com.welrerel.di;

import com.welrerel.repository.api.LogStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingsSourceFactory implements Factory<LogStore> {
  private final LogModule module;

  public SettingsSourceFactory(LogModule module) {
    this.module = module;
  }

  @Override
  public LogStore get() {
    // The module is called anew on each get(). A null store throws NullPointerException.
    return Preconditions.checkNotNull(module.provideLocalLogSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SettingsSourceFactory create(LogModule module) {
    return new SettingsSourceFactory(module);
  }
}
