/*
 * Builds a UserRepository through UserModule.provideUserRepository and passes all six dependencies
 * as Lazy wrappers, so none of them is constructed while get() runs. The profile API and user
 * store are the data sources; the comment, config, notification-config and publisher repositories
 * are peers. AppRepositoryFactory and SettingsRepositoryFactory2 take a UserRepository themselves,
 * and deferring on both sides lets either be built before the other is needed. Each get() creates
 * fresh wrappers and makes a fresh module call.
 */
package com.welrerel.di;

import com.welrerel.repository.CommentRepository;
import com.welrerel.repository.ConfigRepository;
import com.welrerel.repository.NotificationConfigRepository;
import com.welrerel.repository.PublisherRepository;
import com.welrerel.repository.UserRepository;
import com.welrerel.repository.api.ProfileApi;
import com.welrerel.repository.api.UserStore;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentRepositoryFactory2 implements Factory<UserRepository> {
  private final UserModule module;

  private final Provider<ProfileApi> profileApiProvider;

  private final Provider<UserStore> userStoreProvider;

  private final Provider<CommentRepository> commentRepositoryProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<NotificationConfigRepository> notificationConfigRepositoryProvider;

  /**
   * Deferred like the others. A PublisherRepository built through AppRepositoryFactory asks for a
   * UserRepository in the same deferred way, so neither construction forces the other.
   */
  private final Provider<PublisherRepository> publisherRepositoryProvider;

  public ContentRepositoryFactory2(
      UserModule module,
      Provider<ProfileApi> profileApiProvider,
      Provider<UserStore> userStoreProvider,
      Provider<CommentRepository> commentRepositoryProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<NotificationConfigRepository> notificationConfigRepositoryProvider,
      Provider<PublisherRepository> publisherRepositoryProvider) {
    this.module = module;
    this.profileApiProvider = profileApiProvider;
    this.userStoreProvider = userStoreProvider;
    this.commentRepositoryProvider = commentRepositoryProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.notificationConfigRepositoryProvider = notificationConfigRepositoryProvider;
    this.publisherRepositoryProvider = publisherRepositoryProvider;
  }

  @Override
  public UserRepository get() {
    // Example: if provideUserRepository never calls get() on the publisher Lazy, this call never
    // makes a PublisherRepository. On its first get() the Lazy makes one and then reuses it, but a
    // Lazy from another get() on this factory resolves its own.
    return Preconditions.checkNotNull(
        module.provideUserRepository(
            DoubleCheck.lazy(profileApiProvider),
            DoubleCheck.lazy(userStoreProvider),
            DoubleCheck.lazy(commentRepositoryProvider),
            DoubleCheck.lazy(configRepositoryProvider),
            DoubleCheck.lazy(notificationConfigRepositoryProvider),
            DoubleCheck.lazy(publisherRepositoryProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContentRepositoryFactory2 create(
      UserModule module,
      Provider<ProfileApi> profileApiProvider,
      Provider<UserStore> userStoreProvider,
      Provider<CommentRepository> commentRepositoryProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<NotificationConfigRepository> notificationConfigRepositoryProvider,
      Provider<PublisherRepository> publisherRepositoryProvider) {
    return new ContentRepositoryFactory2(
        module,
        profileApiProvider,
        userStoreProvider,
        commentRepositoryProvider,
        configRepositoryProvider,
        notificationConfigRepositoryProvider,
        publisherRepositoryProvider);
  }
}
