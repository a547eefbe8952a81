/*
 * Produces the suggestion presenter from a ContentService, a SchedulerFactory and a
 * SuggestPublisherItemBuilder, handed to the module as Lazy handles rather than resolved values.
 * The instance path (constructor or Provider-based create, then get or provide) wraps each stored
 * Provider with DoubleCheck.lazy on every call. The static create overload with Lazy parameters
 * instead calls the module at once with handles the caller already holds. Both paths throw
 * NullPointerException if the module returns null.
 */
package com.welrerel.feature.suggestfollowpublisher;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

public final class SuggestFollowPublisherModule_ProvidePresenterFactory implements Factory<SuggestFollowPublisherContract.Presenter> {
  private final SuggestFollowPublisherModule module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  private final Provider<SuggestPublisherItemBuilder> itemBuilderProvider;

  public SuggestFollowPublisherModule_ProvidePresenterFactory(SuggestFollowPublisherModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<SuggestPublisherItemBuilder> itemBuilderProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
    this.itemBuilderProvider = itemBuilderProvider;
  }

  /**
   * The two create overloads differ only in parameter types. Provider arguments pick this one,
   * which returns a factory; Lazy arguments pick the one below, which returns a presenter.
   */
  public static SuggestFollowPublisherModule_ProvidePresenterFactory create(SuggestFollowPublisherModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<SuggestPublisherItemBuilder> itemBuilderProvider) {
    return new SuggestFollowPublisherModule_ProvidePresenterFactory(module, contentServiceProvider, schedulerFactoryProvider, itemBuilderProvider);
  }

  @Override
  public SuggestFollowPublisherContract.Presenter get() {
    return provide();
  }

  /**
   * Each call makes three new Lazy wrappers, so memoizing is per presenter. Within one presenter,
   * each dependency is fetched from its Provider at most once, on its first get(). Presenters from
   * separate calls never share those wrappers.
   */
  public SuggestFollowPublisherContract.Presenter provide() {
    return Preconditions.checkNotNull(
        module.providePresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider), DoubleCheck.lazy(itemBuilderProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Unlike the sibling factories, create builds the presenter at once from the given Lazy handles
   * and returns it, not a factory object.
   */
  public static SuggestFollowPublisherContract.Presenter create(SuggestFollowPublisherModule module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider, Lazy<SuggestPublisherItemBuilder> itemBuilderProvider) {
    return Preconditions.checkNotNull(
        module.providePresenter(contentServiceProvider, schedulerFactoryProvider, itemBuilderProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
