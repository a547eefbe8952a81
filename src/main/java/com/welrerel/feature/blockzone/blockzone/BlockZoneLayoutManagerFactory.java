/*
 * Supplies the RecyclerView.LayoutManager type held in BlockZoneActivity's layoutManager field,
 * built by BlockZoneModule.createLayoutManager. Nothing is cached here, so every get() asks the
 * module for a layout manager, and a null result throws NullPointerException.
 */
package com.welrerel.feature.blockzone.blockzone;

import android.support.v7.widget.RecyclerView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BlockZoneLayoutManagerFactory implements Factory<RecyclerView.LayoutManager> {

  private final BlockZoneModule module;

  @Override
  public RecyclerView.LayoutManager get() {
    return provide();
  }

  public BlockZoneLayoutManagerFactory(BlockZoneModule module) {
    this.module = module;
  }

  public RecyclerView.LayoutManager provide() {
    return Preconditions.checkNotNull(module.createLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BlockZoneLayoutManagerFactory create(BlockZoneModule module) {
    return new BlockZoneLayoutManagerFactory(module);
  }
}
