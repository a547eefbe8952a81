/*
 * Static setters that assign a FeedbackDialog's injected fields, one per method, each overwriting
 * its previous value. The scheduler factory and both placeholder drawables are stored directly,
 * while the log manager and event bus are kept as Lazy handles that the dialog resolves later.
 */
package com.welrerel.feature.feedbackdialog;

import dagger.Lazy;
import android.graphics.drawable.Drawable;
import com.welrerel.app.EventLogger;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.device.errors.EventBus;

public final class FeedbackDialogMembersInjector {
  public static void setSchedulerFactory(FeedbackDialog instance,
      SchedulerFactory schedulerFactory) {
    instance._SchedulerFactory = schedulerFactory;
  }

  public static void setLogManager(FeedbackDialog instance,
      Lazy<EventLogger> logManager) {
    instance._LogManager = logManager;
  }

  /**
   * Named for the event bus, this method writes the _Bus field.
   */
  public static void setEventBus(FeedbackDialog instance,
      Lazy<EventBus> eventBus) {
    instance._Bus = eventBus;
  }

  public static void setPlaceholderImage(FeedbackDialog instance,
      Drawable placeholderImage) {
    instance._PlaceholderImage = placeholderImage;
  }

  public static void setPlaceholderNoImage(FeedbackDialog instance,
      Drawable placeholderNoImage) {
    instance._PlaceholderNoImage = placeholderNoImage;
  }
}
