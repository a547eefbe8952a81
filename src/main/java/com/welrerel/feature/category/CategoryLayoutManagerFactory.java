/*
 * Hands out the RecyclerView.LayoutManager that CategoryModule builds, calling
 * provideLayoutManager afresh on every get() with no caching of its own.
 */
package com.welrerel.feature.category;

import android.support.v7.widget.RecyclerView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CategoryLayoutManagerFactory implements Factory<RecyclerView.LayoutManager> {
  private final CategoryModule module;

  @Override
  public RecyclerView.LayoutManager get() {
    return provide();
  }

  public CategoryLayoutManagerFactory(CategoryModule module) {
    this.module = module;
  }

  public RecyclerView.LayoutManager provide() {
    // checkNotNull turns a null from the module into a NullPointerException, so callers never
    // receive null.
    return Preconditions.checkNotNull(
        module.provideLayoutManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CategoryLayoutManagerFactory create(CategoryModule module) {
    return new CategoryLayoutManagerFactory(module);
  }
}
