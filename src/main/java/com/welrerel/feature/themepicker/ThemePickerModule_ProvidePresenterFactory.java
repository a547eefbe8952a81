/*
 * Builds the picker list's ThemePickerAdapter, not a presenter despite the class name. It passes a
 * RequestManager from its provider to the module's picker adapter method and rejects a null
 * result.
 */
package com.welrerel.feature.themepicker;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ThemePickerModule_ProvidePresenterFactory implements Factory<ThemePickerAdapter> {
  private final ThemePickerModule module;

  private final Provider<com.bumptech.glide.RequestManager> requestManagerProvider;

  @Override
  public ThemePickerAdapter get() {
    return provide();
  }

  public ThemePickerModule_ProvidePresenterFactory(ThemePickerModule module,
      Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
    this.module = module;
    this.requestManagerProvider = requestManagerProvider;
  }

  /**
   * The RequestManager is fetched on each call. This adapter and the preview adapter each draw
   * from their own provider field, which may or may not yield the same instance.
   */
  public ThemePickerAdapter provide() {
    return Preconditions.checkNotNull(
        module.providePickerAdapter(requestManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ThemePickerModule_ProvidePresenterFactory create(ThemePickerModule module, Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
    return new ThemePickerModule_ProvidePresenterFactory(module, requestManagerProvider);
  }
}
