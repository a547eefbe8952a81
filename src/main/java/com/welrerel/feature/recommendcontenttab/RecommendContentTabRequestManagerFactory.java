/*
 * Supplies a Glide RequestManager from RecommendContentTabModule.provideGlide, calling the module
 * afresh on every get() and throwing NullPointerException if it returns null.
 */
package com.welrerel.feature.recommendcontenttab;

public final class RecommendContentTabRequestManagerFactory implements dagger.internal.Factory<com.bumptech.glide.RequestManager> {
  private final RecommendContentTabModule module;

  @Override
  public com.bumptech.glide.RequestManager get() {
    return provide();
  }

  public RecommendContentTabRequestManagerFactory(RecommendContentTabModule module) {
    this.module = module;
  }

  /**
   * Nothing is cached in this factory; whether callers share one manager is decided by the module.
   */
  public com.bumptech.glide.RequestManager provide() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideGlide(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RecommendContentTabRequestManagerFactory create(RecommendContentTabModule module) {
    return new RecommendContentTabRequestManagerFactory(module);
  }
}
