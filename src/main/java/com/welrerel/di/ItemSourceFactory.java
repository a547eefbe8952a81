package com.welrerel.di;

import com.welrerel.data.comment2.CommentApi;
import com.welrerel.repository.api.CommentNotificationApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ItemSourceFactory implements Factory<CommentNotificationApi> {
  private final PollingModule module;

  private final Provider<CommentApi> serviceProvider;

  public ItemSourceFactory(PollingModule module,
      Provider<CommentApi> serviceProvider) {
    this.module = module;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public CommentNotificationApi get() {
    // The CommentApi is obtained eagerly on each call and wrapped by the module as a
    // CommentNotificationApi. A null return from the module throws NullPointerException.
    return Preconditions.checkNotNull(module.provideNetworkPollingSource(serviceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ItemSourceFactory create(PollingModule module,
      Provider<CommentApi> serviceProvider) {
    return new ItemSourceFactory(module, serviceProvider);
  }
}
