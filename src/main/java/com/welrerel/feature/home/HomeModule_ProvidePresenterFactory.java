/*
 * Creates a HomeContract.Presenter via HomePresenterFactory.createPresenter. The content service
 * and scheduler factory arrive as Lazy wrappers, while the content type resolver is fetched
 * immediately, so only the resolver is obtained when the presenter is created. A null presenter is
 * rejected with a NullPointerException.
 */
package com.welrerel.feature.home;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.ContentTypeResolver;

import javax.inject.Provider;

public final class HomeModule_ProvidePresenterFactory implements Factory<HomeContract.Presenter> {
  private final HomePresenterFactory module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  /**
   * Read with get() on every provide(), unlike the other two providers, which are only wrapped.
   */
  private final Provider<ContentTypeResolver> contentTypeResolverProvider;

  public HomeModule_ProvidePresenterFactory(HomePresenterFactory module,
      Provider<ContentService> contentServiceProvider,
      Provider<SchedulerFactory> schedulerFactoryProvider,
      Provider<ContentTypeResolver> contentTypeResolverProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
    this.contentTypeResolverProvider = contentTypeResolverProvider;
  }

  @Override
  public HomeContract.Presenter get() {
    return provide();
  }

  public HomeContract.Presenter provide() {
    // Arguments are evaluated left to right. The two Lazy wrappers are made first without calling
    // their providers, then contentTypeResolverProvider.get() runs. If that call throws,
    // createPresenter is never called.
    return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider), contentTypeResolverProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static HomeModule_ProvidePresenterFactory create(HomePresenterFactory module,
      Provider<ContentService> contentServiceProvider,
      Provider<SchedulerFactory> schedulerFactoryProvider,
      Provider<ContentTypeResolver> contentTypeResolverProvider) {
    return new HomeModule_ProvidePresenterFactory(module, contentServiceProvider, schedulerFactoryProvider, contentTypeResolverProvider);
  }
}
