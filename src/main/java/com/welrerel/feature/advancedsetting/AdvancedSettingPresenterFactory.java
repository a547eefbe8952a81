package com.welrerel.feature.advancedsetting;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdvancedSettingPresenterFactory implements Factory<AdvancedSettingContract.Presenter> {
  private AdvancedSettingModule module;

  private Provider<ContentService> userProvider;

  private Provider<SchedulerFactory> settingsProvider;

  @Override
  public AdvancedSettingContract.Presenter get() {
    // Creates new Lazies on every call, each resolving its provider at most once. A null presenter
    // from the module throws NullPointerException.
    return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(userProvider), DoubleCheck.lazy(settingsProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Nothing is resolved here unless providePresenter calls get() on the Lazies.
   */
  public static AdvancedSettingContract.Presenter createSettings(AdvancedSettingModule module, Lazy<ContentService> userProvider, Lazy<SchedulerFactory> settingsProvider) {
    return Preconditions.checkNotNull(module.providePresenter(userProvider, settingsProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
