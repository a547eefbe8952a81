/*
 * Produces the SignInProvider for the answer dialog by passing a lazily resolved MeService to a
 * provider method on AnswerDialogModule. get() forwards to provide(), which calls the module again
 * each time.
 */
package com.welrerel.feature.answerdialog;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AnswerDialogRepositoryFactory implements Factory<SignInProvider> {

  private final AnswerDialogModule module;

  private final Provider<MeService> provider;

  @Override
  public SignInProvider get() {
    return provide();
  }

  public AnswerDialogRepositoryFactory(AnswerDialogModule module, Provider<MeService> provider) {
    this.module = module;
    this.provider = provider;
  }

  public SignInProvider provide() {
    // The MeService is not fetched at this point; the Lazy wrapper waits until the sign-in
    // provider calls get() on it. A null return throws NullPointerException.
    return Preconditions.checkNotNull(module.provideFacebookApi(DoubleCheck.lazy(provider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AnswerDialogRepositoryFactory create(AnswerDialogModule module, Provider<MeService> provider) {
    return new AnswerDialogRepositoryFactory(module, provider);
  }
}
