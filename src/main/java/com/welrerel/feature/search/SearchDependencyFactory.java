package com.welrerel.feature.search;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the search presenter, passing all three dependencies as Lazy.
 */
public final class SearchDependencyFactory implements Factory<SearchContract.Presenter> {
  private final SearchModule module;

  private final Provider<ContentService> settingsProvider;

  private final Provider<SchedulerFactory> userProvider;

  private final Provider<SearchItemFactory> configProvider;

  public SearchDependencyFactory(SearchModule module, Provider<ContentService> settingsProvider, Provider<SchedulerFactory> userProvider, Provider<SearchItemFactory> configProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.userProvider = userProvider;
    this.configProvider = configProvider;
  }

  public static SearchDependencyFactory create(SearchModule module, Provider<ContentService> settingsProvider, Provider<SchedulerFactory> userProvider, Provider<SearchItemFactory> configProvider) {
    return new SearchDependencyFactory(module, settingsProvider, userProvider, configProvider);
  }

  @Override
  public SearchContract.Presenter get() {
    return provide();
  }

  public SearchContract.Presenter provide() {
    // Fresh DoubleCheck wrappers on every call: each dependency is fetched once per presenter,
    // when first used, not here.
    return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(settingsProvider), DoubleCheck.lazy(userProvider), DoubleCheck.lazy(configProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Hands caller-owned Lazy values to the module. The stored providers play no part.
   */
  public static SearchContract.Presenter create(SearchModule module, Lazy<ContentService> settingsProvider, Lazy<SchedulerFactory> userProvider, Lazy<SearchItemFactory> configProvider) {
    return Preconditions.checkNotNull(module.providePresenter(settingsProvider, userProvider, configProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
