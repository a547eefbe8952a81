/*
 * Builds the login dialog's presenter by delegating to a LoginDialogProvider module and handing it
 * lazy wrappers around three providers. Each dependency is created only when the presenter first
 * asks for it. The instance path (create, then get or provideLoginDialogPresenter) wraps the
 * stored Provider fields. The static createLoginDialogPresenter takes Lazy values the caller
 * already holds. Both paths reject a null presenter.
 */
package com.welrerel.feature.logindialog;

import com.welrerel.data.auth.SignInProvider;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginDialogPresenterFactory implements Factory<LoginContract.Presenter> {
  private final LoginDialogProvider module;

  private final Provider<ContentService> contentService;
  private final Provider<SchedulerFactory> schedulerFactory;
  private final Provider<SignInProvider> signInProvider;

  public LoginDialogPresenterFactory(LoginDialogProvider module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<SignInProvider> signInProvider) {
    this.module = module;
    this.contentService = contentService;
    this.schedulerFactory = schedulerFactory;
    this.signInProvider = signInProvider;
  }

  public static LoginDialogPresenterFactory create(LoginDialogProvider module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<SignInProvider> signInProvider) {
    return new LoginDialogPresenterFactory(module, contentService, schedulerFactory, signInProvider);
  }

  @Override
  public LoginContract.Presenter get() {
    return provideLoginDialogPresenter();
  }

  public LoginContract.Presenter provideLoginDialogPresenter() {
    // Each DoubleCheck.lazy yields a Lazy that calls the Provider's get at most once, on first
    // use. If createPresenter returns null, checkNotNull throws NullPointerException carrying the
    // message.
    return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(contentService), DoubleCheck.lazy(schedulerFactory), DoubleCheck.lazy(signInProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LoginContract.Presenter createLoginDialogPresenter(
      LoginDialogProvider loginDialogProvider,
      Lazy<ContentService> contentService,
      Lazy<SchedulerFactory> schedulerFactory,
      Lazy<SignInProvider> signInProvider) {
    return Preconditions.checkNotNull(loginDialogProvider.createPresenter(contentService, schedulerFactory, signInProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
