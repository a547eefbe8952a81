package com.welrerel.feature.event;

import a.a.c_2;
import a.a.d;

public final class EventModule_ProvideRequestOptionsFactory implements c_2<com.bumptech.glide.f.e> {
  private final EventFactory module;

  public EventModule_ProvideRequestOptionsFactory(EventFactory module) {
    this.module = module;
  }

  @Override
  public com.bumptech.glide.f.e get() {
    return provide();
  }

  /**
   * Calls module.getRequestOptions() on every call and caches nothing here, so any reuse of the
   * result is up to EventFactory.
   */
  public com.bumptech.glide.f.e provide() {
    return d.a(module.getRequestOptions(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static EventModule_ProvideRequestOptionsFactory create(EventFactory module) {
    return new EventModule_ProvideRequestOptionsFactory(module);
  }
}
