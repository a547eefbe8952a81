/*
 * Builds the answer page's ContentPresenter by calling ItemListBuilder.providePresenter with a
 * content service and a scheduler factory. A factory made by the first create overload keeps both
 * providers and builds a presenter on every get(). The second create overload takes Lazy handles
 * the caller already holds and returns a presenter at once.
 */
package com.welrerel.feature.answerpage;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AnswerPagePresenterFactory implements Factory<ContentContract.ContentPresenter> {
  private final ItemListBuilder module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  public AnswerPagePresenterFactory(ItemListBuilder module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
  }

  public static AnswerPagePresenterFactory create(ItemListBuilder module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    return new AnswerPagePresenterFactory(module, contentServiceProvider, schedulerFactoryProvider);
  }

  @Override
  public ContentContract.ContentPresenter get() {
    return provide();
  }

  public ContentContract.ContentPresenter provide() {
    // Each provider is wrapped with DoubleCheck.lazy, so the service and scheduler factory are
    // resolved only when the presenter first uses them. A null presenter fails at once with
    // NullPointerException.
    return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContentContract.ContentPresenter create(ItemListBuilder module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider) {
    // The caller's Lazy handles go to the module unwrapped, so any caching is theirs.
    return Preconditions.checkNotNull(module.providePresenter(contentServiceProvider, schedulerFactoryProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
