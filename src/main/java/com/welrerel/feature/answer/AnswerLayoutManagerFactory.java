/*
 * Dagger factory that asks AnswerComponentFactory.createLayoutManager for a LinearLayoutManager on
 * each get(). It keeps only the module, caches nothing, and throws if the module returns null.
 */
package com.welrerel.feature.answer;

import android.support.v7.widget.LinearLayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AnswerLayoutManagerFactory implements Factory<LinearLayoutManager> {
  private final AnswerComponentFactory module;

  public AnswerLayoutManagerFactory(AnswerComponentFactory module) {
    this.module = module;
  }

  @Override
  public LinearLayoutManager get() {
    return Preconditions.checkNotNull(module.createLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AnswerLayoutManagerFactory createLayoutManager(AnswerComponentFactory module) {
    return new AnswerLayoutManagerFactory(module);
  }
}
