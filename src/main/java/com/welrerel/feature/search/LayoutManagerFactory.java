/*
 * Supplies a LinearLayoutManager from SearchModule.provideLayoutManager to injection. Each get
 * goes through provide, which calls the module again because this factory keeps no instance, and a
 * null result raises NullPointerException.
 */
package com.welrerel.feature.search;

import android.support.v7.widget.LinearLayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LayoutManagerFactory implements Factory<LinearLayoutManager> {
  private final SearchModule module;

  public LayoutManagerFactory(SearchModule module) {
    this.module = module;
  }

  @Override
  public LinearLayoutManager get() {
    return provide();
  }

  public LinearLayoutManager provide() {
    return Preconditions.checkNotNull(module.provideLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LayoutManagerFactory create(SearchModule module) {
    return new LayoutManagerFactory(module);
  }
}
