package com.welrerel.di;

import android.app.Application;

import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.repository.ConfigRepository;
import com.welrerel.repository.ContentRepository;
import com.welrerel.repository.PublisherRepository;
import com.welrerel.repository.UserRepository;
import com.welrerel.repository.api.PublisherApi;
import com.welrerel.repository.api.ZoneStore;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the PublisherRepository from AppModule2. Only the Application and the SchedulerFactory
 * are needed at construction time.
 */
public final class AppRepositoryFactory implements Factory<PublisherRepository> {
  private final AppModule2 module;

  private final Provider<Application> applicationProvider;

  private final Provider<SchedulerFactory> analyticsProvider;

  private final Provider<PublisherApi> searchRepositoryProvider;

  private final Provider<ZoneStore> searchStoreProvider;

  private final Provider<ConfigRepository> cacheStoreProvider;

  private final Provider<ContentRepository> dispatcherProvider;

  private final Provider<UserRepository> clockProvider;

  public AppRepositoryFactory(
      AppModule2 module,
      Provider<Application> applicationProvider,
      Provider<SchedulerFactory> analyticsProvider,
      Provider<PublisherApi> searchRepositoryProvider,
      Provider<ZoneStore> searchStoreProvider,
      Provider<ConfigRepository> cacheStoreProvider,
      Provider<ContentRepository> dispatcherProvider,
      Provider<UserRepository> clockProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.analyticsProvider = analyticsProvider;
    this.searchRepositoryProvider = searchRepositoryProvider;
    this.searchStoreProvider = searchStoreProvider;
    this.cacheStoreProvider = cacheStoreProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public PublisherRepository get() {
    // The Application and SchedulerFactory are resolved now. The other five are Lazy, including
    // ConfigRepository and UserRepository. UserRepository receives PublisherRepository lazily too,
    // so the pair can be built in either order. An eager UserRepository here plus an eager
    // PublisherRepository there would require each to exist first. A null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideRepository(
            applicationProvider.get(),
            analyticsProvider.get(),
            DoubleCheck.lazy(searchRepositoryProvider),
            DoubleCheck.lazy(searchStoreProvider),
            DoubleCheck.lazy(cacheStoreProvider),
            DoubleCheck.lazy(dispatcherProvider),
            DoubleCheck.lazy(clockProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppRepositoryFactory create(
      AppModule2 module,
      Provider<Application> applicationProvider,
      Provider<SchedulerFactory> analyticsProvider,
      Provider<PublisherApi> searchRepositoryProvider,
      Provider<ZoneStore> searchStoreProvider,
      Provider<ConfigRepository> cacheStoreProvider,
      Provider<ContentRepository> dispatcherProvider,
      Provider<UserRepository> clockProvider) {
    return new AppRepositoryFactory(module, applicationProvider, analyticsProvider, searchRepositoryProvider, searchStoreProvider, cacheStoreProvider, dispatcherProvider, clockProvider);
  }
}
