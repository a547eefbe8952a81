/*
 * Builds the poll option presenter through PollOptionModule.createPresenter, passing the content
 * service and scheduler factory as Lazy values. Each provide() wraps the two stored Providers in
 * new DoubleCheck.lazy objects. Neither is resolved until the presenter calls get(), and each
 * wrapper asks its Provider at most once. The second static create skips the factory and hands
 * caller-supplied Lazy values straight to the module.
 */
package com.welrerel.feature.injection2;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

public final class ModuleProviderFactory implements Factory<PollOptionContract.PollOptionPresenter> {
  private final PollOptionModule module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  public ModuleProviderFactory(PollOptionModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
  }

  public static ModuleProviderFactory create(PollOptionModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    return new ModuleProviderFactory(module, contentServiceProvider, schedulerFactoryProvider);
  }

  @Override
  public PollOptionContract.PollOptionPresenter get() {
    return provide();
  }

  public PollOptionContract.PollOptionPresenter provide() {
    // A null presenter from createPresenter throws NullPointerException here, so get() never
    // returns null.
    return Preconditions.checkNotNull(
        module.createPresenter(
            DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * This overload returns the presenter itself. With no DoubleCheck applied, any caching depends
   * only on the Lazy objects the caller passes.
   */
  public static PollOptionContract.PollOptionPresenter create(
      PollOptionModule module,
      Lazy<ContentService> contentServiceProvider,
      Lazy<SchedulerFactory> schedulerFactoryProvider) {
    return Preconditions.checkNotNull(
        module.createPresenter(contentServiceProvider, schedulerFactoryProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
