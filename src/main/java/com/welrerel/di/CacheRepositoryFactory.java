package com.welrerel.di;

import com.welrerel.repository.api.CommentApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CacheRepositoryFactory implements Factory<CommentApi> {
  private final CommentModule module;

  private final Provider<com.welrerel.data.comment.CommentApi> dataSourceProvider;

  public CacheRepositoryFactory(CommentModule module,
      Provider<com.welrerel.data.comment.CommentApi> dataSourceProvider) {
    this.module = module;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public CommentApi get() {
    // The CommentApi is fetched eagerly on every get(), before the module runs. A null
    // CommentApi from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideNetworkCommentDataSource(dataSourceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CacheRepositoryFactory create(CommentModule module,
      Provider<com.welrerel.data.comment.CommentApi> dataSourceProvider) {
    return new CacheRepositoryFactory(module, dataSourceProvider);
  }
}
