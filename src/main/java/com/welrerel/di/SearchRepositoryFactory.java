package com.welrerel.di;

import com.welrerel.data.ContentTypeResolver;
import com.welrerel.data.publisher.PublisherService;
import com.welrerel.repository.api.PublisherApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the PublisherApi from AppModule2, built from a PublisherService and a
 * ContentTypeResolver.
 */
public final class SearchRepositoryFactory implements Factory<PublisherApi> {
  private final AppModule2 module;

  private final Provider<PublisherService> searchServiceProvider;

  private final Provider<ContentTypeResolver> configProvider;

  public SearchRepositoryFactory(
      AppModule2 module,
      Provider<PublisherService> searchServiceProvider,
      Provider<ContentTypeResolver> configProvider) {
    this.module = module;
    this.searchServiceProvider = searchServiceProvider;
    this.configProvider = configProvider;
  }

  @Override
  public PublisherApi get() {
    // Both inputs are fetched eagerly on each call, service first, before the module runs. A
    // failure in either stops construction, and a null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideNetworkDataSource(searchServiceProvider.get(), configProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchRepositoryFactory create(
      AppModule2 module,
      Provider<PublisherService> searchServiceProvider,
      Provider<ContentTypeResolver> configProvider) {
    return new SearchRepositoryFactory(module, searchServiceProvider, configProvider);
  }
}
