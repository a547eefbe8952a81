/*
 * Static setters that store scheduling, logging and placeholder image dependencies directly into
 * fields of a ReportDialogActivity. Each one only assigns a field, so it must be called on an
 * existing activity before the activity reads that field.
 */
package com.welrerel.feature.reportdialog;

import android.graphics.drawable.Drawable;

import com.welrerel.app.EventLogger;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class ReportDialogActivityInjector {
  public static void setSchedulerFactory(ReportDialogActivity instance,
      SchedulerFactory schedulerProvider) {
    instance._SchedulerFactory = schedulerProvider;
  }

  public static void setAppProvider(ReportDialogActivity instance,
	      Lazy<EventLogger> appProvider) {
    // The Lazy is stored unresolved, so the logger is obtained only when the activity first calls
    // get on it.
    instance._LogManager = appProvider;
  }

  public static void setPlaceholderDrawable(ReportDialogActivity instance,
      Drawable placeholderImage) {
    instance._PlaceholderImage = placeholderImage;
  }

  public static void setErrorDrawable(ReportDialogActivity instance, Drawable placeholderNoImage) {
    instance._PlaceholderNoImage = placeholderNoImage;
  }
}
