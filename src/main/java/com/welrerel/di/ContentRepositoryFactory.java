/*
 * Assembles the ContentRepository through ContentModule from five collaborators: the
 * repository-level ContentApi, the ContentCache, and the config, user and log repositories. Each
 * provider is wrapped with DoubleCheck.lazy, so the module receives Lazy handles. None of the five
 * is built until the repository first asks for it. Every get() makes fresh wrappers and a fresh
 * module call, and this factory caches nothing.
 */
package com.welrerel.di;

import com.welrerel.repository.ConfigRepository;
import com.welrerel.repository.ContentRepository;
import com.welrerel.repository.LogRepository;
import com.welrerel.repository.UserRepository;
import com.welrerel.repository.api.ContentCache;
import com.welrerel.repository.api.ContentApi;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentRepositoryFactory implements Factory<ContentRepository> {
  private final ContentModule module;

  private final Provider<ContentApi> contentSourceProvider;

  private final Provider<ContentCache> contentCacheProvider;

  private final Provider<ConfigRepository> configProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<LogRepository> logRepositoryProvider;

  public ContentRepositoryFactory(ContentModule module,
      Provider<ContentApi> contentSourceProvider,
      Provider<ContentCache> contentCacheProvider,
      Provider<ConfigRepository> configProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<LogRepository> logRepositoryProvider) {
    this.module = module;
    this.contentSourceProvider = contentSourceProvider;
    this.contentCacheProvider = contentCacheProvider;
    this.configProvider = configProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.logRepositoryProvider = logRepositoryProvider;
  }

  @Override
  public ContentRepository get() {
    // Each Lazy memoizes its first value, but the wrappers are new on every call, so that
    // memoization does not carry across get() calls. Wrapping does not call any provider. A null
    // repository throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideContentRepository(DoubleCheck.lazy(contentSourceProvider), DoubleCheck.lazy(contentCacheProvider), DoubleCheck.lazy(configProvider), DoubleCheck.lazy(userRepositoryProvider), DoubleCheck.lazy(logRepositoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContentRepositoryFactory create(ContentModule module,
      Provider<ContentApi> contentSourceProvider,
      Provider<ContentCache> contentCacheProvider,
      Provider<ConfigRepository> configProvider, Provider<UserRepository> userRepositoryProvider,
      Provider<LogRepository> logRepositoryProvider) {
    return new ContentRepositoryFactory(module, contentSourceProvider, contentCacheProvider, configProvider, userRepositoryProvider, logRepositoryProvider);
  }
}
