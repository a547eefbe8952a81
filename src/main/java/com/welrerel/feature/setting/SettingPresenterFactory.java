/*
 * Produces the settings presenter by passing SettingModule.createPresenter lazy handles to the
 * content service and scheduler factory. The create overload with Provider arguments builds this
 * factory, and get and provide request a new presenter on each call. The static create overload
 * with Lazy arguments calls the module directly.
 */
package com.welrerel.feature.setting;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingPresenterFactory implements Factory<SettingContract.SettingPresenter> {
  private final SettingModule module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  public SettingPresenterFactory(SettingModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
  }

  public static SettingPresenterFactory create(SettingModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    return new SettingPresenterFactory(module, contentServiceProvider, schedulerFactoryProvider);
  }

  @Override
  public SettingContract.SettingPresenter get() {
    return provide();
  }

  public SettingContract.SettingPresenter provide() {
    // Each Provider is wrapped in a fresh DoubleCheck.lazy, which calls get at most once and
    // caches the result. A null presenter from the module raises NullPointerException with the
    // message shown.
    return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SettingContract.SettingPresenter create(SettingModule module,
          Lazy<ContentService> contentServiceProvider,
          Lazy<SchedulerFactory> schedulerFactoryProvider) {
    return Preconditions.checkNotNull(module.createPresenter(contentServiceProvider, schedulerFactoryProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
