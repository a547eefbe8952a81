/*
 * Builds the notification setting presenter through the module's providePresenter, with the
 * content service and scheduler factory handed over as Lazy values. get() forwards to provide(),
 * and the factory keeps no state besides its three constructor fields, so every call asks the
 * module again. The static create overload needs no factory object and takes ready-made Lazy
 * values.
 */
package com.welrerel.feature.notificationsetting;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationSettingPresenterFactory implements Factory<NotificationSettingContract.Presenter> {
  private final NotificationSettingModule module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  public NotificationSettingPresenterFactory(NotificationSettingModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
  }

  public static NotificationSettingPresenterFactory create(NotificationSettingModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    return new NotificationSettingPresenterFactory(module, contentServiceProvider, schedulerFactoryProvider);
  }

  @Override
  public NotificationSettingContract.Presenter get() {
    return provide();
  }

  public NotificationSettingContract.Presenter provide() {
    // Each call wraps both providers in new DoubleCheck lazies, so nothing is fetched here; each
    // dependency is fetched at most once per presenter, on its first get(). A null from the module
    // becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The caller's Lazy values pass through unwrapped, so how they cache is up to the caller.
   */
  public static NotificationSettingContract.Presenter create(NotificationSettingModule module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider) {
    return Preconditions.checkNotNull(module.providePresenter(contentServiceProvider, schedulerFactoryProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
