package com.welrerel.feature.questionpage.related;

import javax.inject.Provider;

public final class RelatedAdapterFactory implements a.a.c_2<RelatedQuestionAdapter> {
  private final RelatedQuestionFactory module;

  private final Provider<com.bumptech.glide.f.e> glideProvider;

  private final Provider<com.bumptech.glide.k> requestManagerProvider;

  @Override
  public RelatedQuestionAdapter get() {
    return provide();
  }

  public RelatedAdapterFactory(RelatedQuestionFactory module, Provider<com.bumptech.glide.f.e> glideProvider, Provider<com.bumptech.glide.k> requestManagerProvider) {
    this.module = module;
    this.glideProvider = glideProvider;
    this.requestManagerProvider = requestManagerProvider;
  }

  /**
   * Both providers are resolved on every call, left to right. If glideProvider.get() throws,
   * requestManagerProvider is never asked and the module is not called.
   */
  public RelatedQuestionAdapter provide() {
    return a.a.d.a(
        module.createCoverLoader(
            glideProvider.get(),
            requestManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RelatedAdapterFactory create(RelatedQuestionFactory module, Provider<com.bumptech.glide.f.e> glideProvider, Provider<com.bumptech.glide.k> requestManagerProvider) {
    return new RelatedAdapterFactory(module, glideProvider, requestManagerProvider);
  }
}
