/*
 * Supplies a SignInProvider from QuestionPageModule, which receives a lazy MeService handle. get()
 * forwards to provide(), and a null from the module throws NullPointerException with the message
 * shown.
 */
package com.welrerel.feature.questionpage;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import javax.inject.Provider;

public final class QuestionPageRepositoryFactory implements dagger.internal.Factory<SignInProvider> {
  private final QuestionPageModule module;

  /**
   * Wrapped anew on each provide() call, so each SignInProvider gets its own handle. That handle
   * asks this provider for a MeService at most once, when it is first used.
   */
  private final Provider<MeService> meServiceProvider;

  @Override
  public SignInProvider get() {
    return provide();
  }

  public QuestionPageRepositoryFactory(QuestionPageModule module, Provider<MeService> meServiceProvider) {
    this.module = module;
    this.meServiceProvider = meServiceProvider;
  }

  /**
   * The module is called afresh on each get(), with nothing cached. get() is never called on
   * meServiceProvider anywhere in this class.
   */
  public SignInProvider provide() {
    return dagger.internal.Preconditions.checkNotNull(
        module.createFacebookApi(
            dagger.internal.DoubleCheck.lazy(meServiceProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static QuestionPageRepositoryFactory create(QuestionPageModule module, Provider<MeService> meServiceProvider) {
    return new QuestionPageRepositoryFactory(module, meServiceProvider);
  }
}
