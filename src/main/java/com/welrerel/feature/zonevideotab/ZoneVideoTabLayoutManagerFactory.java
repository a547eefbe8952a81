/*
 * Supplies the BaseLinearLayoutManager for the zone video tab by calling the module's
 * createLayoutManager on each get or provide. The factory holds only the module and caches
 * nothing. A null result throws a NullPointerException with the fixed message.
 */
package com.welrerel.feature.zonevideotab;

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ZoneVideoTabLayoutManagerFactory implements Factory<BaseLinearLayoutManager> {
  private final ZoneVideoTabModule module;

  public ZoneVideoTabLayoutManagerFactory(ZoneVideoTabModule module) {
    this.module = module;
  }

  @Override
  public BaseLinearLayoutManager get() {
    return provide();
  }

  public BaseLinearLayoutManager provide() {
      return Preconditions.checkNotNull(module.createLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ZoneVideoTabLayoutManagerFactory create(ZoneVideoTabModule module) {
    return new ZoneVideoTabLayoutManagerFactory(module);
  }
}
