package com.welrerel.di;

import com.welrerel.repository.api.PollApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UserSourceFactory implements Factory<PollApi> {
  private final PollModule module;

  private final Provider<com.welrerel.data.poll.PollApi> serviceProvider;

  public UserSourceFactory(PollModule module,
      Provider<com.welrerel.data.poll.PollApi> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public PollApi get() {
    // PollApi is resolved eagerly on each call, and the module wraps it as a PollApi. A null
    // return throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideNetworkPollSource(serviceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static UserSourceFactory create(PollModule module,
      Provider<com.welrerel.data.poll.PollApi> serviceProvider) {
    return new UserSourceFactory(module, serviceProvider);
  }
}
