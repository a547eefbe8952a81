/*
 * Creates the CommentNotificationRepository through PollingModule.providePollingRepository, giving
 * it the CommentNotificationApi and the UserRepository as Lazy handles. Neither dependency is
 * built until the repository first calls get() on its handle.
 */
package com.welrerel.di;

import com.welrerel.repository.CommentNotificationRepository;
import com.welrerel.repository.UserRepository;
import com.welrerel.repository.api.CommentNotificationApi;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ItemRepositoryFactory implements Factory<CommentNotificationRepository> {
  private final PollingModule module;

  private final Provider<CommentNotificationApi> commentNotificationApiProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public ItemRepositoryFactory(PollingModule module,
      Provider<CommentNotificationApi> commentNotificationApiProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.module = module;
    this.commentNotificationApiProvider = commentNotificationApiProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public CommentNotificationRepository get() {
    // DoubleCheck.lazy memoizes inside each new wrapper. One repository therefore reuses its first
    // instance of each dependency, while separate get() calls receive separate wrappers. A null
    // repository throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.providePollingRepository(DoubleCheck.lazy(commentNotificationApiProvider), DoubleCheck.lazy(userRepositoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ItemRepositoryFactory create(PollingModule module,
      Provider<CommentNotificationApi> commentNotificationApiProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new ItemRepositoryFactory(module, commentNotificationApiProvider, userRepositoryProvider);
  }
}
