/*
 * Supplies Glide RequestOptions from EventFactory.getRequestOptions(). get() delegates to
 * provide(), which throws a NullPointerException if the module returns null. Nothing is cached
 * here, so each get() calls the module again.
 */
package com.welrerel.feature.event;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventModule_ProvideRequestOptionsFactory implements Factory<com.bumptech.glide.request.RequestOptions> {
  private final EventFactory module;

  public EventModule_ProvideRequestOptionsFactory(EventFactory module) {
    this.module = module;
  }

  @Override
  public com.bumptech.glide.request.RequestOptions get() {
    return provide();
  }

  public com.bumptech.glide.request.RequestOptions provide() {
    return Preconditions.checkNotNull(module.getRequestOptions(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static EventModule_ProvideRequestOptionsFactory create(EventFactory module) {
    return new EventModule_ProvideRequestOptionsFactory(module);
  }
}
