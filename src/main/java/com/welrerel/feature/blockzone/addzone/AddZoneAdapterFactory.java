package com.welrerel.feature.blockzone.addzone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds an AddZoneAdapter from a com.bumptech.glide.f.e and a com.bumptech.glide.k.
 */
public final class AddZoneAdapterFactory implements Factory<AddZoneAdapter> {

  private final AddZoneModule module;

  private final Provider<com.bumptech.glide.f.e> firstProvider;

  private final Provider<com.bumptech.glide.k> secondProvider;

  @Override
  public AddZoneAdapter get() {
    return provide();
  }

  public AddZoneAdapterFactory(AddZoneModule module, Provider<com.bumptech.glide.f.e> firstProvider,
      Provider<com.bumptech.glide.k> secondProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  public AddZoneAdapter provide() {
    // Both providers are resolved eagerly with get() on every call, with no Lazy deferral. If the
    // module returns null, NullPointerException is thrown.
    return Preconditions.checkNotNull(module.createAdapter(firstProvider.get(), secondProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AddZoneAdapterFactory create(AddZoneModule module, Provider<com.bumptech.glide.f.e> firstProvider,
      Provider<com.bumptech.glide.k> secondProvider) {
    return new AddZoneAdapterFactory(module, firstProvider, secondProvider);
  }
}
