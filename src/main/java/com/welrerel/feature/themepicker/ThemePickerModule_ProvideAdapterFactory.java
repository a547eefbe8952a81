/*
 * Builds the preview adapter, ThemePickerAdapter2. It takes a Glide RequestManager from its
 * provider, passes it to the module's preview adapter method, and rejects a null result.
 */
package com.welrerel.feature.themepicker;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ThemePickerModule_ProvideAdapterFactory implements Factory<ThemePickerAdapter2> {
  private final ThemePickerModule module;

  private final Provider<com.bumptech.glide.RequestManager> requestManagerProvider;

  @Override
  public ThemePickerAdapter2 get() {
    return provide();
  }

  public ThemePickerModule_ProvideAdapterFactory(ThemePickerModule module,
      Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
    this.module = module;
    this.requestManagerProvider = requestManagerProvider;
  }

  /**
   * The RequestManager provider is queried on every call and nothing is cached here. The adapter
   * therefore gets whatever that provider yields at that moment.
   */
  public ThemePickerAdapter2 provide() {
    return Preconditions.checkNotNull(
        module.providePreviewAdapter(requestManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ThemePickerModule_ProvideAdapterFactory create(ThemePickerModule module, Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
    return new ThemePickerModule_ProvideAdapterFactory(module, requestManagerProvider);
  }
}
