/*
 * Supplies the RecyclerView layout manager by asking the module on each get(), with no caching,
 * and rejects a null result.
 */
package com.welrerel.feature.suggestfollowpublisher;

import android.support.v7.widget.RecyclerView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SuggestFollowPublisherModule_ProvideLayoutManagerFactory implements Factory<RecyclerView.LayoutManager> {
  private final SuggestFollowPublisherModule module;

  @Override
  public RecyclerView.LayoutManager get() {
    return provide();
  }

  public SuggestFollowPublisherModule_ProvideLayoutManagerFactory(SuggestFollowPublisherModule module) {
    this.module = module;
  }

  /**
   * Every call reaches the module anew, so any sharing of one manager has to come from scoping
   * outside this class. A null return throws NullPointerException.
   */
  public RecyclerView.LayoutManager provide() {
    return Preconditions.checkNotNull(
        module.provideLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SuggestFollowPublisherModule_ProvideLayoutManagerFactory create(SuggestFollowPublisherModule module) {
    return new SuggestFollowPublisherModule_ProvideLayoutManagerFactory(module);
  }
}
