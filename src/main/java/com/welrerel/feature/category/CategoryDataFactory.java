/*
 * Supplies a ZoneItemBuilder from CategoryModule on every get(); nothing is cached, so each call
 * runs provideZoneItemBuilder again.
 */
package com.welrerel.feature.category;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CategoryDataFactory implements Factory<ZoneItemBuilder> {
  private final CategoryModule module;

  @Override
  public ZoneItemBuilder get() {
    return provide();
  }

  public CategoryDataFactory(CategoryModule module) {
    this.module = module;
  }

  public ZoneItemBuilder provide() {
    // A null from the module throws NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.provideZoneItemBuilder(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CategoryDataFactory create(CategoryModule module) {
    return new CategoryDataFactory(module);
  }
}
