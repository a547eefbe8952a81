/*
 * Supplies AddZoneAdapter instances by calling AddZoneModule.createAdapter with Glide request
 * options and a Glide RequestManager, each taken from its own provider. The factory keeps the
 * module and both providers from construction, and every get() goes through provide().
 */
package com.welrerel.feature.blockzone.addzone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds an AddZoneAdapter from a com.bumptech.glide.request.RequestOptions and a com.bumptech.glide.RequestManager.
 */
public final class AddZoneAdapterFactory implements Factory<AddZoneAdapter> {

  private final AddZoneModule module;

  private final Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider;

  private final Provider<com.bumptech.glide.RequestManager> glideProvider;

  @Override
  public AddZoneAdapter get() {
    return provide();
  }

  public AddZoneAdapterFactory(AddZoneModule module, Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider,
      Provider<com.bumptech.glide.RequestManager> glideProvider) {
    this.module = module;
    this.requestOptionsProvider = requestOptionsProvider;
    this.glideProvider = glideProvider;
  }

  public AddZoneAdapter provide() {
    // Unlike the presenter factories, both dependencies are fetched at once with get(), request
    // options first. The scoping of those providers decides whether adapters share them. A null
    // adapter throws NullPointerException.
    return Preconditions.checkNotNull(module.createAdapter(requestOptionsProvider.get(), glideProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AddZoneAdapterFactory create(AddZoneModule module, Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider,
      Provider<com.bumptech.glide.RequestManager> glideProvider) {
    return new AddZoneAdapterFactory(module, requestOptionsProvider, glideProvider);
  }
}
