/*
 * Supplies a CategoryAdapter from CategoryModule.provideCategoryAdapter on each get() and rejects
 * a null result with NullPointerException. It keeps no state beyond the module.
 */
package com.welrerel.feature.category;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CategoryProviderFactory implements Factory<CategoryAdapter> {
  private final CategoryModule module;

  @Override
  public CategoryAdapter get() {
    return provide();
  }

  public CategoryProviderFactory(CategoryModule module) {
    this.module = module;
  }

  public CategoryAdapter provide() {
    // get() and provide() both land here, so every request calls the module again.
    return Preconditions.checkNotNull(
        module.provideCategoryAdapter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CategoryProviderFactory create(CategoryModule module) {
    return new CategoryProviderFactory(module);
  }
}
