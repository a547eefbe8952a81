/*
 * Supplies the notification center presenter by handing NotificationCenterModule.createPresenter
 * lazy wrappers for the content service, the scheduler factory and a NotificationItemBuilder.
 * NotificationItemBuilder is the type NotificationCenterPresenterFactory produces, and wrapping
 * its provider in Lazy delays building it until the presenter first asks. Callers holding
 * Providers use create and then get or provideNotificationDialog. The static
 * createNotificationDialog forwards Lazy values the caller already holds. Both paths throw
 * NullPointerException on a null presenter.
 */
package com.welrerel.feature.notificationcenter;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NotificationDialogFactory implements Factory<NotificationCenterContract.NotificationCenterPresenter> {
  private final NotificationCenterModule module;

  private final Provider<ContentService> contentService;
  private final Provider<SchedulerFactory> schedulerFactory;
  private final Provider<NotificationItemBuilder> notificationItemBuilder;

  public NotificationDialogFactory(NotificationCenterModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<NotificationItemBuilder> notificationItemBuilder) {
    this.module = module;
    this.contentService = contentService;
    this.schedulerFactory = schedulerFactory;
    this.notificationItemBuilder = notificationItemBuilder;
  }

  public static NotificationDialogFactory create(NotificationCenterModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<NotificationItemBuilder> notificationItemBuilder) {
    return new NotificationDialogFactory(module, contentService, schedulerFactory, notificationItemBuilder);
  }

  @Override
  public NotificationCenterContract.NotificationCenterPresenter get() {
    return provideNotificationDialog();
  }

  public NotificationCenterContract.NotificationCenterPresenter provideNotificationDialog() {
    // Each of the three Lazy wrappers made here calls its Provider at most once, on first use.
    return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(contentService), DoubleCheck.lazy(schedulerFactory), DoubleCheck.lazy(notificationItemBuilder)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The Lazy arguments are forwarded unchanged to the module.
   */
  public static NotificationCenterContract.NotificationCenterPresenter createNotificationDialog(
      NotificationCenterModule notificationCenterModule,
      Lazy<ContentService> contentService,
      Lazy<SchedulerFactory> schedulerFactory,
      Lazy<NotificationItemBuilder> notificationItemBuilder) {
    return Preconditions.checkNotNull(notificationCenterModule.createPresenter(contentService, schedulerFactory, notificationItemBuilder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
