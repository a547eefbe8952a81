/*
 * Supplies the ImpressionStore from ImpressionModule.provideLocalImpressionSource, which takes no
 * arguments, so the module is this factory's only state.
 */
package com.welrerel.di;

import com.welrerel.repository.api.ImpressionStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProfileSourceFactory implements Factory<ImpressionStore> {
  private final ImpressionModule module;

  public ProfileSourceFactory(ImpressionModule module) {
    this.module = module;
  }

  @Override
  public ImpressionStore get() {
    // The module is called anew on each get(). A null store throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(module.provideLocalImpressionSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProfileSourceFactory create(ImpressionModule module) {
    return new ProfileSourceFactory(module);
  }
}
