package com.welrerel.di;

import com.welrerel.repository.ConfigRepository;
import com.welrerel.repository.QuestionRepository;
import com.welrerel.repository.UserRepository;
import com.welrerel.repository.api.QnaApi;
import com.welrerel.repository.api.StringListStore;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a QuestionRepository from QnaModule. Nothing here caches the result, so every get()
 * returns whatever a fresh module call produces.
 */
public final class SessionRepositoryFactory2 implements Factory<QuestionRepository> {
  private final QnaModule module;

  private final Provider<QnaApi> ioProvider;

  private final Provider<StringListStore> cacheProvider;

  private final Provider<ConfigRepository> networkProvider;

  private final Provider<UserRepository> clockProvider;

  public SessionRepositoryFactory2(
      QnaModule module,
      Provider<QnaApi> ioProvider,
      Provider<StringListStore> cacheProvider,
      Provider<ConfigRepository> networkProvider,
      Provider<UserRepository> clockProvider) {
    this.module = module;
    this.ioProvider = ioProvider;
    this.cacheProvider = cacheProvider;
    this.networkProvider = networkProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public QuestionRepository get() {
    // Each dependency gets its own DoubleCheck.lazy, so none is created until the repository first
    // calls Lazy.get(), and then only once per Lazy. A null from the module throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideQnaRepository(
            DoubleCheck.lazy(ioProvider),
            DoubleCheck.lazy(cacheProvider),
            DoubleCheck.lazy(networkProvider),
            DoubleCheck.lazy(clockProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SessionRepositoryFactory2 create(
      QnaModule module,
      Provider<QnaApi> ioProvider,
      Provider<StringListStore> cacheProvider,
      Provider<ConfigRepository> networkProvider,
      Provider<UserRepository> clockProvider) {
    return new SessionRepositoryFactory2(module, ioProvider, cacheProvider, networkProvider, clockProvider);
  }
}
