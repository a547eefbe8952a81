/*
 * Supplies a BaseLinearLayoutManager from RelatedQuestionFactory.createLayoutManager, calling the
 * module on every get() with nothing cached here.
 */
package com.welrerel.feature.questionpage.related;

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;

public final class RelatedLayoutManagerFactory implements dagger.internal.Factory<BaseLinearLayoutManager> {
  private final RelatedQuestionFactory module;

  @Override
  public BaseLinearLayoutManager get() {
    return provide();
  }

  public RelatedLayoutManagerFactory(RelatedQuestionFactory module) {
    this.module = module;
  }

  /**
   * Whether two calls share one layout manager depends only on the module; a null from it throws
   * NullPointerException.
   */
  public BaseLinearLayoutManager provide() {
    return dagger.internal.Preconditions.checkNotNull(
        module.createLayoutManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RelatedLayoutManagerFactory create(RelatedQuestionFactory module) {
    return new RelatedLayoutManagerFactory(module);
  }
}
