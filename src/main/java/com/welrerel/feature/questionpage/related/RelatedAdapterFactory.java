/*
 * Supplies the related-questions adapter by handing a Glide RequestOptions and a RequestManager to
 * RelatedQuestionFactory.createCoverLoader. Both are fetched eagerly, so they are built when the
 * adapter is requested, unlike the lazy handles in RelatedPresenterFactory.
 */
package com.welrerel.feature.questionpage.related;

import javax.inject.Provider;

public final class RelatedAdapterFactory implements dagger.internal.Factory<RelatedQuestionAdapter> {
  private final RelatedQuestionFactory module;

  /**
   * provide() calls get() on this every time, so repeated adapters share options only if this
   * provider itself returns a shared instance.
   */
  private final Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptionsProvider;

  private final Provider<com.bumptech.glide.RequestManager> requestManagerProvider;

  @Override
  public RelatedQuestionAdapter get() {
    return provide();
  }

  public RelatedAdapterFactory(RelatedQuestionFactory module, Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptionsProvider, Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
    this.module = module;
    this.coverRequestOptionsProvider = coverRequestOptionsProvider;
    this.requestManagerProvider = requestManagerProvider;
  }

  /**
   * Both providers are resolved on every call, left to right. If coverRequestOptionsProvider.get() throws,
   * requestManagerProvider is never asked and the module is not called.
   */
  public RelatedQuestionAdapter provide() {
    return dagger.internal.Preconditions.checkNotNull(
        module.createCoverLoader(
            coverRequestOptionsProvider.get(),
            requestManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as the constructor: both only store references, and nothing is resolved until get().
   */
  public static RelatedAdapterFactory create(RelatedQuestionFactory module, Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptionsProvider, Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
    return new RelatedAdapterFactory(module, coverRequestOptionsProvider, requestManagerProvider);
  }
}
