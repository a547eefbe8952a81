/*
 * Dagger factory that builds the personal dialog's presenter through
 * PersonalDialogModule.providePresenter. get() wraps the ContentService and SchedulerFactory
 * providers in DoubleCheck.lazy, so neither is created until the presenter first reads it, and
 * each Lazy then keeps its value. createSettings makes the same module call with Lazy handles the
 * caller already holds. On either path, a null presenter makes checkNotNull throw.
 */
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

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  public DependencyFactory(PersonalDialogModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
  }

  /**
   * Only stores its arguments; the module is not called until get().
   */
  public static DependencyFactory create(PersonalDialogModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    return new DependencyFactory(module, contentServiceProvider, schedulerFactoryProvider);
  }

  @Override
  public PersonalContract.PersonalPresenter get() {
    return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PersonalContract.PersonalPresenter createSettings(PersonalDialogModule module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider) {
    return Preconditions.checkNotNull(module.providePresenter(contentServiceProvider, schedulerFactoryProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
