package com.welrerel.feature.offline.zonecontent;

import javax.inject.Provider;

public final class ZoneContentModuleProvideFirstFactory implements a.a.c_2<ZoneContentAdapter> {
  private final ZoneContentModule module;

  private final Provider<com.bumptech.glide.f.e> requestOptions;

  private final Provider<com.bumptech.glide.k> requestManager;

  /**
   * Stores the providers unresolved; nothing is fetched from them until get().
   */
  public ZoneContentModuleProvideFirstFactory(ZoneContentModule module,
      Provider<com.bumptech.glide.f.e> requestOptions, Provider<com.bumptech.glide.k> requestManager) {
    this.module = module;
    this.requestOptions = requestOptions;
    this.requestManager = requestManager;
  }

  /**
   * Both providers are resolved on every call, requestOptions first; a throw from either stops
   * provideAdapter from running.
   */
  @Override
  public ZoneContentAdapter get() {
    return a.a.d.a(module.provideAdapter(requestOptions.get(), requestManager.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ZoneContentModuleProvideFirstFactory create(ZoneContentModule module,
      Provider<com.bumptech.glide.f.e> requestOptions, Provider<com.bumptech.glide.k> requestManager) {
    return new ZoneContentModuleProvideFirstFactory(module, requestOptions, requestManager);
  }
}
