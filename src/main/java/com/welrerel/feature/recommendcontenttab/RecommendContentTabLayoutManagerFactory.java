/*
 * Supplies a BaseLinearLayoutManager from RecommendContentTabModule.provideLayoutManager, calling
 * the module on every get() with nothing cached here.
 */
package com.welrerel.feature.recommendcontenttab;

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;

public final class RecommendContentTabLayoutManagerFactory implements dagger.internal.Factory<BaseLinearLayoutManager> {
  private final RecommendContentTabModule module;

  @Override
  public BaseLinearLayoutManager get() {
    return provide();
  }

  public RecommendContentTabLayoutManagerFactory(RecommendContentTabModule module) {
    this.module = module;
  }

  /**
   * Whether callers share one layout manager is up to the module; a null from it throws
   * NullPointerException with the message below.
   */
  public BaseLinearLayoutManager provide() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideLayoutManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RecommendContentTabLayoutManagerFactory create(RecommendContentTabModule module) {
    return new RecommendContentTabLayoutManagerFactory(module);
  }
}
