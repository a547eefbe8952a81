/*
 * Supplies a Drawable from AppModule.provideColorDrawable with no inputs. Each get() calls the
 * module again, so whether callers share one Drawable depends on the module.
 */
package com.welrerel.di;

import android.graphics.drawable.Drawable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EmptyDrawableFactory implements Factory<Drawable> {
  private final AppModule module;

  public EmptyDrawableFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Drawable get() {
    return provideEmptyDrawable();
  }

  public Drawable provideEmptyDrawable() {
    // A null Drawable throws NullPointerException here.
    return Preconditions.checkNotNull(
        module.provideColorDrawable(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static EmptyDrawableFactory create(AppModule module) {
    return new EmptyDrawableFactory(module);
  }
}
