/*
 * Supplies a Glide RequestManager from RelatedQuestionFactory.provideGlide, calling the module
 * afresh on every get() and throwing NullPointerException if it returns null.
 */
package com.welrerel.feature.questionpage.related;

public final class RelatedRequestManagerFactory implements dagger.internal.Factory<com.bumptech.glide.RequestManager> {
  private final RelatedQuestionFactory module;

  @Override
  public com.bumptech.glide.RequestManager get() {
    return provide();
  }

  public RelatedRequestManagerFactory(RelatedQuestionFactory module) {
    this.module = module;
  }

  /**
   * Nothing is cached here; sharing one manager across callers is up to the module.
   */
  public com.bumptech.glide.RequestManager provide() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideGlide(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RelatedRequestManagerFactory create(RelatedQuestionFactory module) {
    return new RelatedRequestManagerFactory(module);
  }
}
