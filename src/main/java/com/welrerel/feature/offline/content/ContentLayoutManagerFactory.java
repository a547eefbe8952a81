/*
 * Supplies the offline content LinearLayoutManager from the module with no inputs; get() and
 * provide() do the same work, nothing is cached here, and a null from the module throws
 * NullPointerException.
 */
package com.welrerel.feature.offline.content;

import android.support.v7.widget.LinearLayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContentLayoutManagerFactory implements Factory<LinearLayoutManager> {
  private final OfflineContentModule module;

  @Override
  public LinearLayoutManager get() {
    return provide();
  }

  public ContentLayoutManagerFactory(OfflineContentModule module) {
    this.module = module;
  }

  public LinearLayoutManager provide() {
    return Preconditions.checkNotNull(module.provideLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContentLayoutManagerFactory create(OfflineContentModule module) {
    return new ContentLayoutManagerFactory(module);
  }
}
