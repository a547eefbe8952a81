/*
 * Produces a ZoneContentAdapter from the module's provideAdapter, combining Glide RequestOptions
 * with a Glide RequestManager. Both are pulled from their providers on every get(), so the adapter
 * holds whatever instances those providers hand out at that moment.
 */
package com.welrerel.feature.offline.zonecontent;

import javax.inject.Provider;

public final class ZoneContentModuleProvideAdapterFactory implements dagger.internal.Factory<ZoneContentAdapter> {
  private final ZoneContentModule module;

  private final Provider<com.bumptech.glide.request.RequestOptions> requestOptions;

  private final Provider<com.bumptech.glide.RequestManager> requestManager;

  public ZoneContentModuleProvideAdapterFactory(ZoneContentModule module,
      Provider<com.bumptech.glide.request.RequestOptions> requestOptions, Provider<com.bumptech.glide.RequestManager> requestManager) {
    this.module = module;
    this.requestOptions = requestOptions;
    this.requestManager = requestManager;
  }

  @Override
  public ZoneContentAdapter get() {
    // requestOptions.get() runs before requestManager.get(), matching provideAdapter's parameter
    // order. A null adapter throws NullPointerException with the message shown.
    return dagger.internal.Preconditions.checkNotNull(module.provideAdapter(requestOptions.get(), requestManager.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ZoneContentModuleProvideAdapterFactory create(ZoneContentModule module,
      Provider<com.bumptech.glide.request.RequestOptions> requestOptions, Provider<com.bumptech.glide.RequestManager> requestManager) {
    return new ZoneContentModuleProvideAdapterFactory(module, requestOptions, requestManager);
  }
}
