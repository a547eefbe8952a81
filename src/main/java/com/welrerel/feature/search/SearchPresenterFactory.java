/*
 * Supplies a SearchAdapter built by SearchModule.provideAdapter from Glide RequestOptions and a
 * RequestManager. Both providers are resolved eagerly on every provide call. The module's result
 * must be non-null, or a NullPointerException is thrown.
 */
package com.welrerel.feature.search;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchPresenterFactory implements Factory<SearchAdapter> {
  private final SearchModule module;

  private final Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider;

  /**
   * The RequestManager type matches what GlideRequestManagerFactory supplies, but which provider
   * fills this field is decided where this factory is created.
   */
  private final Provider<com.bumptech.glide.RequestManager> requestManagerProvider;

  public SearchPresenterFactory(SearchModule module,
      Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider,
      Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
    this.module = module;
    this.requestOptionsProvider = requestOptionsProvider;
    this.requestManagerProvider = requestManagerProvider;
  }

  @Override
  public SearchAdapter get() {
    return provide();
  }

  public SearchAdapter provide() {
    return Preconditions.checkNotNull(module.provideAdapter(requestOptionsProvider.get(), requestManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SearchPresenterFactory create(SearchModule module,
      Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider,
      Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
    return new SearchPresenterFactory(module, requestOptionsProvider, requestManagerProvider);
  }
}
