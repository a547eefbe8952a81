package com.welrerel.feature.injection;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DependencyFactory implements Factory<PersonalContract.PersonalPresenter> {
  private final PersonalDialogModule module;

  private final Provider<ContentService> userProvider;

  private final Provider<SchedulerFactory> settingsProvider;

  public DependencyFactory(PersonalDialogModule module, Provider<ContentService> userProvider, Provider<SchedulerFactory> settingsProvider) {
    this.module = module;
    this.userProvider = userProvider;
    this.settingsProvider = settingsProvider;
  }

  public static DependencyFactory create(PersonalDialogModule module, Provider<ContentService> userProvider, Provider<SchedulerFactory> settingsProvider) {
    return new DependencyFactory(module, userProvider, settingsProvider);
  }

  @Override
  public PersonalContract.PersonalPresenter get() {
    // Each call wraps both providers in new Lazies that resolve at most once. A null presenter
    // throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(userProvider), DoubleCheck.lazy(settingsProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * For callers that already hold Lazies. The same null check applies.
   */
  public static PersonalContract.PersonalPresenter createSettings(PersonalDialogModule module, Lazy<ContentService> userProvider, Lazy<SchedulerFactory> settingsProvider) {
    return Preconditions.checkNotNull(module.providePresenter(userProvider, settingsProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
