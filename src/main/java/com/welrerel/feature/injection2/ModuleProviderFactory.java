package com.welrerel.feature.injection2;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

/**
 * Supplies the poll option presenter. Nothing here caches the result, so every get() runs the
 * module method again.
 */
public final class ModuleProviderFactory implements Factory<PollOptionContract.PollOptionPresenter> {
  private final PollOptionModule module;

  private final Provider<ContentService> configStoreProvider;

  private final Provider<SchedulerFactory> appConfigProvider;

  public ModuleProviderFactory(PollOptionModule module, Provider<ContentService> configStoreProvider, Provider<SchedulerFactory> appConfigProvider) {
    this.module = module;
    this.configStoreProvider = configStoreProvider;
    this.appConfigProvider = appConfigProvider;
  }

  public static ModuleProviderFactory create(PollOptionModule module, Provider<ContentService> configStoreProvider, Provider<SchedulerFactory> appConfigProvider) {
    return new ModuleProviderFactory(module, configStoreProvider, appConfigProvider);
  }

  @Override
  public PollOptionContract.PollOptionPresenter get() {
    return provide();
  }

  public PollOptionContract.PollOptionPresenter provide() {
    // Each provider is wrapped in DoubleCheck.lazy, so it is only resolved when the presenter
    // first calls get(). The value is then reused, but only by this presenter.
    return Preconditions.checkNotNull(
        module.createPresenter(
            DoubleCheck.lazy(configStoreProvider), DoubleCheck.lazy(appConfigProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Passes the caller's Lazy handles through unchanged, so the caller decides whether they are
   * shared.
   */
  public static PollOptionContract.PollOptionPresenter create(
      PollOptionModule module,
      Lazy<ContentService> configStoreProvider,
      Lazy<SchedulerFactory> appConfigProvider) {
    return Preconditions.checkNotNull(
        module.createPresenter(configStoreProvider, appConfigProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
