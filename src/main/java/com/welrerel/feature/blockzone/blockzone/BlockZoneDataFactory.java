/*
 * Provides the BlockZoneItemBuilder through BlockZoneModule.createItemBuilder with no inputs. The
 * module is called again on every get(), and a null result raises NullPointerException.
 * BlockZonePresenterFactory takes a provider of this same type.
 */
package com.welrerel.feature.blockzone.blockzone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BlockZoneDataFactory implements Factory<BlockZoneItemBuilder> {

  private final BlockZoneModule module;

  @Override
  public BlockZoneItemBuilder get() {
    return provide();
  }

  public BlockZoneDataFactory(BlockZoneModule module) {
    this.module = module;
  }

  public BlockZoneItemBuilder provide() {
    return Preconditions.checkNotNull(module.createItemBuilder(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BlockZoneDataFactory create(BlockZoneModule module) {
    return new BlockZoneDataFactory(module);
  }
}
