/*
 * Supplies the related-questions presenter from RelatedQuestionFactory.createPresenter, passing
 * lazy handles to the content service, the scheduler factory and the item builder. get() goes
 * through provide(), which wraps the providers; proxyProvide takes already-made dagger.Lazy values
 * instead. A null from the module throws NullPointerException in either case.
 */
package com.welrerel.feature.questionpage.related;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

public final class RelatedPresenterFactory implements dagger.internal.Factory<RelatedQuestionContract.Presenter> {
  private final RelatedQuestionFactory module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  /**
   * If this is backed by RelatedManagerFactory, its get() resolves eight dependencies. The lazy
   * wrap in provide() holds that work off until the presenter first uses the item builder.
   */
  private final Provider<RelatedQuestionItemBuilder> itemBuilderProvider;

  public RelatedPresenterFactory(RelatedQuestionFactory module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<RelatedQuestionItemBuilder> itemBuilderProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
    this.itemBuilderProvider = itemBuilderProvider;
  }

  public static RelatedPresenterFactory create(RelatedQuestionFactory module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<RelatedQuestionItemBuilder> itemBuilderProvider) {
    return new RelatedPresenterFactory(module, contentServiceProvider, schedulerFactoryProvider, itemBuilderProvider);
  }

  @Override
  public RelatedQuestionContract.Presenter get() {
    return provide();
  }

  /**
   * Builds a new presenter on each call, with three new DoubleCheck wrappers. Example: two calls
   * give two presenters, so contentServiceProvider may be asked up to twice, once per presenter,
   * unless that provider itself returns a shared instance.
   */
  public RelatedQuestionContract.Presenter provide() {
    return dagger.internal.Preconditions.checkNotNull(
        module.createPresenter(
            dagger.internal.DoubleCheck.lazy(contentServiceProvider),
            dagger.internal.DoubleCheck.lazy(schedulerFactoryProvider),
            dagger.internal.DoubleCheck.lazy(itemBuilderProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Hands the given Lazy objects straight to the module, so presenters built from the same handles
   * share whatever those handles resolve.
   */
  public static RelatedQuestionContract.Presenter proxyProvide(RelatedQuestionFactory instance, dagger.Lazy<ContentService> contentServiceProvider, dagger.Lazy<SchedulerFactory> schedulerFactoryProvider, dagger.Lazy<RelatedQuestionItemBuilder> itemBuilderProvider) {
    return dagger.internal.Preconditions.checkNotNull(
        instance.createPresenter(
            contentServiceProvider,
            schedulerFactoryProvider,
            itemBuilderProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
