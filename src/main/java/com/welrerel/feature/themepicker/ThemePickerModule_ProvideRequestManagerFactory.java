package com.welrerel.feature.themepicker;

import a.a.c_2;
import a.a.d;

/**
 * Supplies the theme picker's Glide request manager from provideGlide. Nothing is cached, so each
 * provide() call reaches the module.
 */
public final class ThemePickerModule_ProvideRequestManagerFactory implements c_2<com.bumptech.glide.k> {
  private final ThemePickerModule module;

  @Override
  public Object b() {
    return provide();
  }

  public ThemePickerModule_ProvideRequestManagerFactory(ThemePickerModule module) {
    this.module = module;
  }

  public com.bumptech.glide.k provide() {
    return d.a(
        module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ThemePickerModule_ProvideRequestManagerFactory create(ThemePickerModule module) {
    return new ThemePickerModule_ProvideRequestManagerFactory(module);
  }
}
