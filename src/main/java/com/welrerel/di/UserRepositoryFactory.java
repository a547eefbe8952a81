/*
 * Assembles the PollRepository through PollModule.providePollRepository from the repository-level
 * PollApi, the ConfigRepository and the UserRepository. The factory only forwards its providers.
 * Each get() builds fresh Lazy wrappers and calls the module again, so the factory keeps no
 * repository of its own.
 */
package com.welrerel.di;

import com.welrerel.repository.ConfigRepository;
import com.welrerel.repository.PollRepository;
import com.welrerel.repository.UserRepository;
import com.welrerel.repository.api.PollApi;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserRepositoryFactory implements Factory<PollRepository> {
  private final PollModule module;

  /**
   * Typed with the repository-level PollApi. The data-layer PollApi of the same simple name is a
   * different type and is not what this provider supplies.
   */
  private final Provider<PollApi> pollApiProvider;

  private final Provider<ConfigRepository> configProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public UserRepositoryFactory(PollModule module, Provider<PollApi> pollApiProvider,
      Provider<ConfigRepository> configProvider, Provider<UserRepository> userRepositoryProvider) {
    this.module = module;
    this.pollApiProvider = pollApiProvider;
    this.configProvider = configProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public PollRepository get() {
    // PollApi, ConfigRepository and UserRepository go in as Lazy wrappers, so none is created
    // until first used, and each wrapper then reuses its instance. A null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(module.providePollRepository(DoubleCheck.lazy(pollApiProvider), DoubleCheck.lazy(configProvider), DoubleCheck.lazy(userRepositoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * A static entry point equivalent to the constructor. It stores the providers without calling
   * any of them.
   */
  public static UserRepositoryFactory create(PollModule module,
      Provider<PollApi> pollApiProvider, Provider<ConfigRepository> configProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new UserRepositoryFactory(module, pollApiProvider, configProvider, userRepositoryProvider);
  }
}
