/*
 * Dagger factory that returns the Glide RequestManager from
 * AnswerComponentFactory.createGlideRequests on each get(). It holds only the module and throws if
 * that method returns null.
 */
package com.welrerel.feature.answer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AnswerRequestManagerFactory implements Factory<com.bumptech.glide.RequestManager> {
  private final AnswerComponentFactory module;

  public AnswerRequestManagerFactory(AnswerComponentFactory module) {
    this.module = module;
  }

  @Override
  public com.bumptech.glide.RequestManager get() {
    return Preconditions.checkNotNull(module.createGlideRequests(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AnswerRequestManagerFactory createRequestManager(AnswerComponentFactory module) {
    return new AnswerRequestManagerFactory(module);
  }
}
