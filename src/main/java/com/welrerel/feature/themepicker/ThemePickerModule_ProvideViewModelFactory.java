/*
 * Supplies the ThemeItemBuilder, not a view model despite the class name, by calling the module's
 * item builder method on each get().
 */
package com.welrerel.feature.themepicker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ThemePickerModule_ProvideViewModelFactory implements Factory<ThemeItemBuilder> {
  private final ThemePickerModule module;

  @Override
  public ThemeItemBuilder get() {
    return provide();
  }

  public ThemePickerModule_ProvideViewModelFactory(ThemePickerModule module) {
    this.module = module;
  }

  /**
   * A null builder from the module throws NullPointerException with the message given here,
   * instead of being returned.
   */
  public ThemeItemBuilder provide() {
    return Preconditions.checkNotNull(
        module.provideItemBuilder(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ThemePickerModule_ProvideViewModelFactory create(ThemePickerModule module) {
    return new ThemePickerModule_ProvideViewModelFactory(module);
  }
}
