package com.welrerel.feature.themepicker;

import javax.inject.Provider;

import a.a.c_2;
import a.a.d;

/**
 * Builds the ThemePickerAdapter via providePickerAdapter; the activity receives it through
 * injectPresenter. The request manager provider is read on every call, so each call may yield a
 * new adapter.
 */
public final class ThemePickerModule_ProvidePresenterFactory implements c_2<ThemePickerAdapter> {
  private final ThemePickerModule module;

  private final Provider<com.bumptech.glide.k> requestManagerProvider;

  @Override
  public Object b() {
    return provide();
  }

  public ThemePickerModule_ProvidePresenterFactory(ThemePickerModule module,
      Provider<com.bumptech.glide.k> requestManagerProvider) {
    this.module = module;
    this.requestManagerProvider = requestManagerProvider;
  }

  public ThemePickerAdapter provide() {
    return d.a(
        module.providePickerAdapter(requestManagerProvider.b()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ThemePickerModule_ProvidePresenterFactory create(ThemePickerModule module, Provider<com.bumptech.glide.k> requestManagerProvider) {
    return new ThemePickerModule_ProvidePresenterFactory(module, requestManagerProvider);
  }
}
