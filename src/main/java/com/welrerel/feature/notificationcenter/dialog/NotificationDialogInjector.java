/*
 * Assigns the event bus straight onto a NotificationCenterItemMenuDialogFragment's field,
 * replacing any earlier value.
 */
package com.welrerel.feature.notificationcenter.dialog;

import com.welrerel.device.errors.EventBus;

public final class NotificationDialogInjector {

  public static void injectEventBus(
      NotificationCenterItemMenuDialogFragment instance,
      EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
