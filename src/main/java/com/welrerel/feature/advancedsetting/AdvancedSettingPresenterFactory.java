/*
 * Dagger factory that exposes AdvancedSettingModule.providePresenter as a Factory for the
 * presenter contract. get() wraps both stored providers in DoubleCheck.lazy, so the module
 * receives Lazy handles that create the ContentService and SchedulerFactory on first use and then
 * reuse them. createSettings makes the same module call for callers that already hold Lazy
 * handles. On both paths, a null presenter from the module makes checkNotNull throw a
 * NullPointerException with the fixed message.
 */
package com.welrerel.feature.advancedsetting;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdvancedSettingPresenterFactory implements Factory<AdvancedSettingContract.AdvancedSettingPresenterContract> {
  private final AdvancedSettingModule module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  public AdvancedSettingPresenterFactory(AdvancedSettingModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
  }

  /**
   * Only stores its arguments; no provider or module method runs until get().
   */
  public static AdvancedSettingPresenterFactory create(AdvancedSettingModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    return new AdvancedSettingPresenterFactory(module, contentServiceProvider, schedulerFactoryProvider);
  }

  @Override
  public AdvancedSettingContract.AdvancedSettingPresenterContract get() {
    // The module is called again on every get(), so nothing here caches the presenter between
    // calls.
    return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Skips the wrapping step: the caller's Lazy objects go straight to the module, so their own
   * caching rules apply.
   */
  public static AdvancedSettingContract.AdvancedSettingPresenterContract createSettings(AdvancedSettingModule module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider) {
    return Preconditions.checkNotNull(module.providePresenter(contentServiceProvider, schedulerFactoryProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
