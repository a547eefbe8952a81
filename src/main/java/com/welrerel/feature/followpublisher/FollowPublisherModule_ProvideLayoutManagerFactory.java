/*
 * Supplies a RecyclerView.LayoutManager from FollowPublisherModule.provideLayoutManager(). Nothing
 * is cached here, so each get() asks the module again, and whether that yields a fresh manager is
 * up to the module. A null result throws a NullPointerException.
 */
package com.welrerel.feature.followpublisher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import android.support.v7.widget.RecyclerView;

public final class FollowPublisherModule_ProvideLayoutManagerFactory implements Factory<RecyclerView.LayoutManager> {
  private final FollowPublisherModule module;

  public FollowPublisherModule_ProvideLayoutManagerFactory(FollowPublisherModule module) {
    this.module = module;
  }

  @Override
  public RecyclerView.LayoutManager get() {
    return provide();
  }

  public RecyclerView.LayoutManager provide() {
    return Preconditions.checkNotNull(module.provideLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FollowPublisherModule_ProvideLayoutManagerFactory create(FollowPublisherModule module) {
    return new FollowPublisherModule_ProvideLayoutManagerFactory(module);
  }
}
