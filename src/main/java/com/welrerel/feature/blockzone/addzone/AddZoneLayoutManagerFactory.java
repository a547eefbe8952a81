/*
 * Supplies the RecyclerView.LayoutManager type that AddZoneActivity's layout manager field takes,
 * built by AddZoneModule.createLayoutManager. This factory keeps no cached instance, so each get()
 * asks the module again; a null result throws NullPointerException.
 */
package com.welrerel.feature.blockzone.addzone;

import android.support.v7.widget.RecyclerView;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AddZoneLayoutManagerFactory implements Factory<RecyclerView.LayoutManager> {

  private final AddZoneModule module;

  @Override
  public RecyclerView.LayoutManager get() {
    return provide();
  }

  public AddZoneLayoutManagerFactory(AddZoneModule module) {
    this.module = module;
  }

  public RecyclerView.LayoutManager provide() {
    return Preconditions.checkNotNull(module.createLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AddZoneLayoutManagerFactory create(AddZoneModule module) {
    return new AddZoneLayoutManagerFactory(module);
  }
}
