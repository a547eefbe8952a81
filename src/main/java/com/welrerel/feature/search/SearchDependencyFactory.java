/*
 * Provides the search presenter by passing SearchModule.providePresenter lazy handles to the
 * content service, scheduler factory and SearchItemFactory providers. This class resolves none of
 * the three itself. Each is obtained only when something calls get on its handle, and after that
 * the handle returns the same instance.
 */
package com.welrerel.feature.search;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchDependencyFactory implements Factory<SearchContract.Presenter> {
  private final SearchModule module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  private final Provider<SearchItemFactory> itemBuilderProvider;

  public SearchDependencyFactory(SearchModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<SearchItemFactory> itemBuilderProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
    this.itemBuilderProvider = itemBuilderProvider;
  }

  public static SearchDependencyFactory create(SearchModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<SearchItemFactory> itemBuilderProvider) {
    return new SearchDependencyFactory(module, contentServiceProvider, schedulerFactoryProvider, itemBuilderProvider);
  }

  @Override
  public SearchContract.Presenter get() {
    return provide();
  }

  public SearchContract.Presenter provide() {
    // A new set of DoubleCheck wrappers is made on every call, and each caches its value after the
    // first get. So two presenters never share a wrapper, even though the underlying providers may
    // return the same object.
    return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider), DoubleCheck.lazy(itemBuilderProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static path for callers already holding Lazy handles. The same non-null rule applies, and
   * nothing is wrapped again.
   */
  public static SearchContract.Presenter create(SearchModule module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider, Lazy<SearchItemFactory> itemBuilderProvider) {
    return Preconditions.checkNotNull(module.providePresenter(contentServiceProvider, schedulerFactoryProvider, itemBuilderProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
