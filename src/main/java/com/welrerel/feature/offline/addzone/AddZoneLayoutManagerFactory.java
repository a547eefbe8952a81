/*
 * Supplies the add zone screen's RecyclerView.LayoutManager from the module, with no other inputs.
 * No instance is kept, so each get() returns whatever the module makes on that call, and null
 * throws NullPointerException.
 */
package com.welrerel.feature.offline.addzone;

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
    return Preconditions.checkNotNull(module.provideLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AddZoneLayoutManagerFactory create(AddZoneModule module) {
    return new AddZoneLayoutManagerFactory(module);
  }
}
