/*
 * Supplies a PublisherRepository through AppModule2.provideRepository. The Application and
 * SchedulerFactory are obtained right away on every get(), while the other five dependencies are
 * passed as Lazy wrappers that only reach their providers when the module's code first asks for
 * them. Each get() builds new wrappers and calls the module again, and this class keeps no
 * instance between calls.
 */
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

public final class AppRepositoryFactory implements Factory<PublisherRepository> {
  private final AppModule2 module;

  private final Provider<Application> applicationProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  /**
   * Held as a Provider rather than a resolved value so that get() can defer it behind
   * DoubleCheck.lazy.
   */
  private final Provider<PublisherApi> publisherApiProvider;

  private final Provider<ZoneStore> zoneStoreProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<ContentRepository> contentRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public AppRepositoryFactory(
      AppModule2 module,
      Provider<Application> applicationProvider,
      Provider<SchedulerFactory> schedulerFactoryProvider,
      Provider<PublisherApi> publisherApiProvider,
      Provider<ZoneStore> zoneStoreProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<ContentRepository> contentRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
    this.publisherApiProvider = publisherApiProvider;
    this.zoneStoreProvider = zoneStoreProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public PublisherRepository get() {
    // DoubleCheck.lazy resolves its provider on the first Lazy.get() and returns that same object
    // afterwards. Deferring these five lets the repository be constructed without first building
    // them. ContentRepositoryFactory2 in turn takes a PublisherRepository provider to build a
    // UserRepository, so resolving the UserRepository eagerly here would make each construction
    // start the other.
    return Preconditions.checkNotNull(
        module.provideRepository(
            applicationProvider.get(),
            schedulerFactoryProvider.get(),
            DoubleCheck.lazy(publisherApiProvider),
            DoubleCheck.lazy(zoneStoreProvider),
            DoubleCheck.lazy(configRepositoryProvider),
            DoubleCheck.lazy(contentRepositoryProvider),
            DoubleCheck.lazy(userRepositoryProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static helper that only forwards its arguments to the constructor; no provider is touched
   * until get() runs.
   */
  public static AppRepositoryFactory create(
      AppModule2 module,
      Provider<Application> applicationProvider,
      Provider<SchedulerFactory> schedulerFactoryProvider,
      Provider<PublisherApi> publisherApiProvider,
      Provider<ZoneStore> zoneStoreProvider,
      Provider<ConfigRepository> configRepositoryProvider,
      Provider<ContentRepository> contentRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new AppRepositoryFactory(module, applicationProvider, schedulerFactoryProvider, publisherApiProvider, zoneStoreProvider, configRepositoryProvider, contentRepositoryProvider, userRepositoryProvider);
  }
}
