/*
 * Supplies the presenter for the notification item menu dialog by calling
 * NotificationCenterItemMenuDialogModule.createPresenter with lazy wrappers around the content
 * service and the scheduler factory. Callers holding Providers use create and then get or
 * provideDialogPresenter. Callers that already hold Lazy values use the static
 * createDialogPresenter. Either way, a null presenter throws NullPointerException.
 */
package com.welrerel.feature.notificationcenter.dialog;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationDialogPresenterFactory implements Factory<NotificationCenterItemMenuDialogContract.Presenter> {
  private final NotificationCenterItemMenuDialogModule module;

  private final Provider<ContentService> contentService;

  private final Provider<SchedulerFactory> schedulerFactory;

  public NotificationDialogPresenterFactory(NotificationCenterItemMenuDialogModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory) {
    this.module = module;
    this.contentService = contentService;
    this.schedulerFactory = schedulerFactory;
  }

  public static NotificationDialogPresenterFactory create(NotificationCenterItemMenuDialogModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory) {
    return new NotificationDialogPresenterFactory(module, contentService, schedulerFactory);
  }

  @Override
  public NotificationCenterItemMenuDialogContract.Presenter get() {
    return provideDialogPresenter();
  }

  public NotificationCenterItemMenuDialogContract.Presenter provideDialogPresenter() {
    // Neither dependency is built here; DoubleCheck.lazy defers each Provider.get until the
    // presenter first calls get on the wrapper, and then keeps returning that first instance.
    return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(contentService), DoubleCheck.lazy(schedulerFactory)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NotificationCenterItemMenuDialogContract.Presenter createDialogPresenter(
      NotificationCenterItemMenuDialogModule notificationModule,
      Lazy<ContentService> contentService,
      Lazy<SchedulerFactory> schedulerFactory) {
    return Preconditions.checkNotNull(notificationModule.createPresenter(contentService, schedulerFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
