/*
 * Builds a QuestionRepository through QnaModule.provideQnaRepository from four Lazy dependencies:
 * the network QnaApi, the StringListStore cache, and the config and user repositories. Nothing is
 * resolved while get() runs; each wrapper calls its provider at most once, on its own first get().
 * ApiServiceFactory3 and LocalStoreFactory produce the QnaApi and StringListStore types.
 */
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

public final class SessionRepositoryFactory2 implements Factory<QuestionRepository> {
  private final QnaModule module;

  private final Provider<QnaApi> qnaApiProvider;

  /**
   * Named cache here, but its type is the StringListStore that LocalStoreFactory produces.
   */
  private final Provider<StringListStore> cacheProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public SessionRepositoryFactory2(
      QnaModule module,
      Provider<QnaApi> qnaApiProvider,
      Provider<StringListStore> cacheProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.module = module;
    this.qnaApiProvider = qnaApiProvider;
    this.cacheProvider = cacheProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public QuestionRepository get() {
    // Deferring the repositories means that constructing the QuestionRepository does not construct
    // the config or user repositories. Two get() calls make two independent sets of Lazy wrappers,
    // so this class does not share resolved dependencies between them.
    return Preconditions.checkNotNull(
        module.provideQnaRepository(
            DoubleCheck.lazy(qnaApiProvider),
            DoubleCheck.lazy(cacheProvider),
            DoubleCheck.lazy(configRepositoryProvider),
            DoubleCheck.lazy(userRepositoryProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SessionRepositoryFactory2 create(
      QnaModule module,
      Provider<QnaApi> qnaApiProvider,
      Provider<StringListStore> cacheProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new SessionRepositoryFactory2(module, qnaApiProvider, cacheProvider, configRepositoryProvider, userRepositoryProvider);
  }
}
