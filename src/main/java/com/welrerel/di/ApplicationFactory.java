/*
 * Returns the Application that AppModule.provideContext supplies and rejects null with a
 * NullPointerException; it takes no providers, so the module alone decides what each get()
 * returns.
 */
package com.welrerel.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<Application> {
  private final AppModule module;

  public ApplicationFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return Preconditions.checkNotNull(
        module.provideContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationFactory create(AppModule module) {
    return new ApplicationFactory(module);
  }
}
