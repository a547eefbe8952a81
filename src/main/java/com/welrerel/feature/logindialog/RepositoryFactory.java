/*
 * Supplies a SignInProvider by asking the LoginDialogProvider module for getSignInHelper on each
 * get call, and throws NullPointerException if the module returns null. The static
 * createRepository is a shorthand for the constructor.
 */
package com.welrerel.feature.logindialog;

import com.welrerel.data.auth.SignInProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryFactory implements Factory<SignInProvider> {
  private final LoginDialogProvider module;

  @Override
  public SignInProvider get() {
    return provideRepository();
  }

  public RepositoryFactory(LoginDialogProvider module) {
    this.module = module;
  }

  public SignInProvider provideRepository() {
    return Preconditions.checkNotNull(module.getSignInHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RepositoryFactory createRepository(LoginDialogProvider loginDialogProvider) {
    return new RepositoryFactory(loginDialogProvider);
  }
}
