/*
 * Hands out a Glide RequestManager from the theme picker module on every get(), keeping no
 * instance, and throws NullPointerException if the module returns null.
 */
package com.welrerel.feature.themepicker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ThemePickerModule_ProvideRequestManagerFactory implements Factory<com.bumptech.glide.RequestManager> {
  private final ThemePickerModule module;

  @Override
  public com.bumptech.glide.RequestManager get() {
    return provide();
  }

  public ThemePickerModule_ProvideRequestManagerFactory(ThemePickerModule module) {
    this.module = module;
  }

  /**
   * Repeated calls reach the module each time, so one shared manager has to come from scoping
   * outside this class.
   */
  public com.bumptech.glide.RequestManager provide() {
    return Preconditions.checkNotNull(
        module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ThemePickerModule_ProvideRequestManagerFactory create(ThemePickerModule module) {
    return new ThemePickerModule_ProvideRequestManagerFactory(module);
  }
}
