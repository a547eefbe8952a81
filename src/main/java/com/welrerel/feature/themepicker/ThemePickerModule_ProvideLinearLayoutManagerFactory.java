/*
 * Supplies the picker list's LinearLayoutManager from the module's picker layout method on each
 * get(), with no caching, and throws NullPointerException if the module returns null.
 */
package com.welrerel.feature.themepicker;

import android.support.v7.widget.LinearLayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ThemePickerModule_ProvideLinearLayoutManagerFactory implements Factory<LinearLayoutManager> {
  private final ThemePickerModule module;

  @Override
  public LinearLayoutManager get() {
    return provide();
  }

  public ThemePickerModule_ProvideLinearLayoutManagerFactory(ThemePickerModule module) {
    this.module = module;
  }

  /**
   * This shares its return type with the preview layout factory, so the two are told apart only by
   * which module method they call.
   */
  public LinearLayoutManager provide() {
    return Preconditions.checkNotNull(
        module.providePickerLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ThemePickerModule_ProvideLinearLayoutManagerFactory create(ThemePickerModule module) {
    return new ThemePickerModule_ProvideLinearLayoutManagerFactory(module);
  }
}
