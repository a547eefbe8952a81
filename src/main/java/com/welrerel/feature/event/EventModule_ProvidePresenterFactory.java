/*
 * Builds an EventContract.TabPresenter by passing EventFactory.createPresenter lazy handles to the
 * content service and the scheduler factory. A null result is rejected. get() and provide() use
 * the stored providers, while the static providePresenter takes ready-made Lazy values instead.
 */
package com.welrerel.feature.event;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

public final class EventModule_ProvidePresenterFactory implements Factory<EventContract.TabPresenter> {
  private final EventFactory module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  public EventModule_ProvidePresenterFactory(EventFactory module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
  }

  public static EventModule_ProvidePresenterFactory create(EventFactory module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    return new EventModule_ProvidePresenterFactory(module, contentServiceProvider, schedulerFactoryProvider);
  }

  @Override
  public EventContract.TabPresenter get() {
    return provide();
  }

  public EventContract.TabPresenter provide() {
    // DoubleCheck.lazy defers each provider's get() until the presenter first asks for the value,
    // then keeps returning that value, so building the presenter does not itself create the
    // service or scheduler factory. If createPresenter returns null, checkNotNull throws a
    // NullPointerException carrying this message.
    return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }
  /**
   * Same null check as provide(), but the caller supplies the Lazy values, so no provider wrapping
   * happens here.
   */
  public static EventContract.TabPresenter providePresenter(EventFactory module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider) {
    return Preconditions.checkNotNull(module.createPresenter(contentServiceProvider, schedulerFactoryProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
