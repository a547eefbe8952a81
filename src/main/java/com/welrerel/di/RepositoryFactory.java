package com.welrerel.di;

import com.welrerel.repository.CommentRepository;
import com.welrerel.repository.ConfigRepository;
import com.welrerel.repository.UserRepository;
import com.welrerel.repository.api.CommentNotificationStore;
import com.welrerel.repository.api.CommentApi;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a CommentRepository from the module. Every get() call asks the module again, and this
 * class keeps no instance.
 */
public final class RepositoryFactory implements Factory<CommentRepository> {
  private final CommentModule module;

  private final Provider<CommentApi> sourceProvider;

  private final Provider<CommentNotificationStore> localSourceProvider;

  private final Provider<ConfigRepository> cacheProvider;

  private final Provider<UserRepository> configProvider;

  public RepositoryFactory(CommentModule module,
      Provider<CommentApi> sourceProvider,
      Provider<CommentNotificationStore> localSourceProvider,
      Provider<ConfigRepository> cacheProvider,
      Provider<UserRepository> configProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
    this.localSourceProvider = localSourceProvider;
    this.cacheProvider = cacheProvider;
    this.configProvider = configProvider;
  }

  @Override
  public CommentRepository get() {
    // Each dependency is wrapped in DoubleCheck.lazy, so none is created until the repository
    // first calls get() on it. That Lazy then returns the same instance. A null result throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideCommentRepository(DoubleCheck.lazy(sourceProvider), DoubleCheck.lazy(localSourceProvider), DoubleCheck.lazy(cacheProvider), DoubleCheck.lazy(configProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RepositoryFactory create(CommentModule module,
      Provider<CommentApi> sourceProvider,
      Provider<CommentNotificationStore> localSourceProvider,
      Provider<ConfigRepository> cacheProvider,
      Provider<UserRepository> configProvider) {
    return new RepositoryFactory(module, sourceProvider, localSourceProvider, cacheProvider, configProvider);
  }
}
