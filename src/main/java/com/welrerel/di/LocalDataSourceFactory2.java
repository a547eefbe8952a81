/*
 * Supplies the CommentNotificationStore from CommentModule.provideLocalCommentDataSource, which
 * takes no inputs, so this factory holds only the module.
 */
package com.welrerel.di;

import com.welrerel.repository.api.CommentNotificationStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalDataSourceFactory2 implements Factory<CommentNotificationStore> {
  private final CommentModule module;

  public LocalDataSourceFactory2(CommentModule module) {
    this.module = module;
  }

  @Override
  public CommentNotificationStore get() {
    // The module is called afresh on each get(). A null store throws NullPointerException with
    // this message.
    return Preconditions.checkNotNull(module.provideLocalCommentDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LocalDataSourceFactory2 create(CommentModule module) {
    return new LocalDataSourceFactory2(module);
  }
}
