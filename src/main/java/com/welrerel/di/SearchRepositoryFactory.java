/*
 * Produces the PublisherApi by combining a PublisherService and a ContentTypeResolver in
 * AppModule2.provideNetworkDataSource. SearchServiceFactory builds the PublisherService type, and
 * AppRepositoryFactory takes a PublisherApi provider and defers it behind a Lazy. Each get() asks
 * both providers, service first, and calls the module anew.
 */
package com.welrerel.di;

import com.welrerel.data.ContentTypeResolver;
import com.welrerel.data.publisher.PublisherService;
import com.welrerel.repository.api.PublisherApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchRepositoryFactory implements Factory<PublisherApi> {
  private final AppModule2 module;

  private final Provider<PublisherService> publisherServiceProvider;

  /**
   * The resolver is only passed to the module; this class does nothing else with it.
   */
  private final Provider<ContentTypeResolver> contentTypeResolverProvider;

  public SearchRepositoryFactory(
      AppModule2 module,
      Provider<PublisherService> publisherServiceProvider,
      Provider<ContentTypeResolver> contentTypeResolverProvider) {
    this.module = module;
    this.publisherServiceProvider = publisherServiceProvider;
    this.contentTypeResolverProvider = contentTypeResolverProvider;
  }

  @Override
  public PublisherApi get() {
    // A null result from the module surfaces as NullPointerException here, not later inside the
    // repository that uses the PublisherApi.
    return Preconditions.checkNotNull(
        module.provideNetworkDataSource(publisherServiceProvider.get(), contentTypeResolverProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchRepositoryFactory create(
      AppModule2 module,
      Provider<PublisherService> publisherServiceProvider,
      Provider<ContentTypeResolver> contentTypeResolverProvider) {
    return new SearchRepositoryFactory(module, publisherServiceProvider, contentTypeResolverProvider);
  }
}
