/*
 * Builds a QnaApi on each get() by handing the QuestionApi from its provider to
 * QnaModule.provideNetworkQnaSource; the QuestionApi is fetched eagerly, before the module method
 * runs.
 */
package com.welrerel.di;

import com.welrerel.data.api2.QuestionApi;
import com.welrerel.repository.api.QnaApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiServiceFactory3 implements Factory<QnaApi> {
  private final QnaModule module;

  private final Provider<QuestionApi> questionApiProvider;

  public ApiServiceFactory3(
      QnaModule module, Provider<QuestionApi> questionApiProvider) {
    this.module = module;
    this.questionApiProvider = questionApiProvider;
  }

  @Override
  public QnaApi get() {
    // A null module result fails fast here with NullPointerException instead of flowing on to
    // whatever receives the QnaApi.
    return Preconditions.checkNotNull(
        module.provideNetworkQnaSource(questionApiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApiServiceFactory3 create(
      QnaModule module, Provider<QuestionApi> questionApiProvider) {
    return new ApiServiceFactory3(module, questionApiProvider);
  }
}
