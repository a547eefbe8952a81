/*
 * Assembles the CommentRepository through CommentModule.provideCommentRepository from the
 * repository-level CommentApi, the CommentNotificationStore, the ConfigRepository and the
 * UserRepository. Each provider is wrapped with DoubleCheck.lazy, so the module receives Lazy
 * handles. A dependency is built only when the repository first calls get() on it. Each get() here
 * makes new handles and a new module call.
 */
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

public final class RepositoryFactory implements Factory<CommentRepository> {
  private final CommentModule module;

  private final Provider<CommentApi> sourceProvider;

  private final Provider<CommentNotificationStore> localSourceProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public RepositoryFactory(CommentModule module,
      Provider<CommentApi> sourceProvider,
      Provider<CommentNotificationStore> localSourceProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
    this.localSourceProvider = localSourceProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public CommentRepository get() {
    // The Lazy handles memoize their first value, but the wrappers are new on every call, so that
    // memoization does not span get() calls. A null repository throws NullPointerException with
    // this message.
    return Preconditions.checkNotNull(module.provideCommentRepository(DoubleCheck.lazy(sourceProvider), DoubleCheck.lazy(localSourceProvider), DoubleCheck.lazy(configRepositoryProvider), DoubleCheck.lazy(userRepositoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RepositoryFactory create(CommentModule module,
      Provider<CommentApi> sourceProvider,
      Provider<CommentNotificationStore> localSourceProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new RepositoryFactory(module, sourceProvider, localSourceProvider, configRepositoryProvider, userRepositoryProvider);
  }
}
