/*
 * Supplies the answer dialog's presenter by asking AnswerDialogModule to build one from a content
 * service and a scheduler factory. A factory instance made by the Provider-taking create keeps the
 * module and both providers, and builds a new presenter through the module on every get(). The
 * static create that takes Lazy arguments calls the module directly, with no factory object. Both
 * paths reject a null presenter.
 */
package com.welrerel.feature.answerdialog;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AnswerDialogProviderFactory implements Factory<AnswerDialogContract.Presenter> {
  private final AnswerDialogModule module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  public AnswerDialogProviderFactory(AnswerDialogModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
  }

  public static AnswerDialogProviderFactory create(AnswerDialogModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    return new AnswerDialogProviderFactory(module, contentServiceProvider, schedulerFactoryProvider);
  }

  @Override
  public AnswerDialogContract.Presenter get() {
    return provide();
  }

  public AnswerDialogContract.Presenter provide() {
    // DoubleCheck.lazy defers each provider's get() until the presenter first asks for that
    // dependency, then caches it in that Lazy, so building the presenter does not build the
    // service or scheduler. A null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AnswerDialogContract.Presenter create(AnswerDialogModule module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider) {
    // No DoubleCheck wrapping happens here, so any caching of the dependencies depends on the Lazy
    // objects the caller passes in.
    return Preconditions.checkNotNull(module.providePresenter(contentServiceProvider, schedulerFactoryProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
