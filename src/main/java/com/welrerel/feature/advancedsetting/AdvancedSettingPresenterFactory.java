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

  private final Provider<ContentService> userProvider;

  private final Provider<SchedulerFactory> settingsProvider;

  public AdvancedSettingPresenterFactory(AdvancedSettingModule module, Provider<ContentService> userProvider, Provider<SchedulerFactory> settingsProvider) {
    this.module = module;
    this.userProvider = userProvider;
    this.settingsProvider = settingsProvider;
  }

  public static AdvancedSettingPresenterFactory create(AdvancedSettingModule module, Provider<ContentService> userProvider, Provider<SchedulerFactory> settingsProvider) {
    return new AdvancedSettingPresenterFactory(module, userProvider, settingsProvider);
  }

  @Override
  public AdvancedSettingContract.AdvancedSettingPresenterContract get() {
    // Creates new Lazies on every call, each resolving its provider at most once. A null presenter
    // from the module throws NullPointerException.
    return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(userProvider), DoubleCheck.lazy(settingsProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Nothing is resolved here unless providePresenter calls get() on the Lazies.
   */
  public static AdvancedSettingContract.AdvancedSettingPresenterContract createSettings(AdvancedSettingModule module, Lazy<ContentService> userProvider, Lazy<SchedulerFactory> settingsProvider) {
    return Preconditions.checkNotNull(module.providePresenter(userProvider, settingsProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
