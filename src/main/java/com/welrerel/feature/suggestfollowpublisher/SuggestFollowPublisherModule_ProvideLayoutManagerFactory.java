package com.welrerel.feature.suggestfollowpublisher;

import android.support.v7.widget.RecyclerView;

import a.a.c_2;
import a.a.d;

/**
 * Supplies the RecyclerView layout manager from provideLayoutManager and asks the module again on
 * each call. A layout manager can serve only one RecyclerView at a time.
 */
public final class SuggestFollowPublisherModule_ProvideLayoutManagerFactory implements c_2<RecyclerView.LayoutManager> {
  private final SuggestFollowPublisherModule module;

  @Override
  public Object b() {
    return provide();
  }

  public SuggestFollowPublisherModule_ProvideLayoutManagerFactory(SuggestFollowPublisherModule module) {
    this.module = module;
  }

  public RecyclerView.LayoutManager provide() {
    return d.a(
        module.provideLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SuggestFollowPublisherModule_ProvideLayoutManagerFactory create(SuggestFollowPublisherModule module) {
    return new SuggestFollowPublisherModule_ProvideLayoutManagerFactory(module);
  }
}
