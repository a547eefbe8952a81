/*
 * Returns the StringListStore from QnaModule.provideLocalQnaSource, which takes no inputs;
 * SessionRepositoryFactory2 accepts a provider of this type as its cache. A null return throws
 * NullPointerException.
 */
package com.welrerel.di;

import com.welrerel.repository.api.StringListStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalStoreFactory implements Factory<StringListStore> {
  private final QnaModule module;

  public LocalStoreFactory(QnaModule module) {
    this.module = module;
  }

  @Override
  public StringListStore get() {
    return Preconditions.checkNotNull(
        module.provideLocalQnaSource(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LocalStoreFactory create(QnaModule module) {
    return new LocalStoreFactory(module);
  }
}
