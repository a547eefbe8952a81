/*
 * Returns the List<String> from AppModule.provideStringList on each get() and fails with
 * NullPointerException if it is null; the list is passed through as returned, with no copy made
 * here.
 */
package com.welrerel.di;

import java.util.List;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StringListFactory implements Factory<List<String>> {
  private final AppModule module;

  public StringListFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public List<String> get() {
    return Preconditions.checkNotNull(
        module.provideStringList(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static StringListFactory create(AppModule module) {
    return new StringListFactory(module);
  }
}
