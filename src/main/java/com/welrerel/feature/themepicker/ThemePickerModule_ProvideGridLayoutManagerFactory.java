/*
 * Supplies the preview list's LinearLayoutManager, despite the grid wording in the class name. It
 * calls the module's preview layout method on each get() and rejects null.
 */
package com.welrerel.feature.themepicker;

import android.support.v7.widget.LinearLayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ThemePickerModule_ProvideGridLayoutManagerFactory implements Factory<LinearLayoutManager> {
  private final ThemePickerModule module;

  @Override
  public LinearLayoutManager get() {
    return provide();
  }

  public ThemePickerModule_ProvideGridLayoutManagerFactory(ThemePickerModule module) {
    this.module = module;
  }

  /**
   * Nothing is cached here, so whether the preview and picker lists get distinct managers depends
   * on what the module returns.
   */
  public LinearLayoutManager provide() {
    return Preconditions.checkNotNull(
        module.providePreviewLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ThemePickerModule_ProvideGridLayoutManagerFactory create(ThemePickerModule module) {
    return new ThemePickerModule_ProvideGridLayoutManagerFactory(module);
  }
}
