/*
 * Fills the theme picker activity's fields, one static setter per field, each writing its argument
 * straight into the target. The activity holds two adapters and two LinearLayoutManager fields:
 * one pair for the preview list and one for the picker list. The two layout manager setters share
 * a parameter type, so passing the managers the wrong way round still compiles.
 */
package com.welrerel.feature.themepicker;

import android.support.v7.widget.LinearLayoutManager;

import dagger.Lazy;
import com.welrerel.app.EventLogger;
import com.welrerel.app.scheduling.SchedulerFactory;

public final class ThemePickerActivityInjector {
  public static void injectSchedulerFactory(ThemePickerActivity target,
      SchedulerFactory schedulerFactory) {
    target.schedulerFactory = schedulerFactory;
  }

  public static void injectPreviewAdapter(ThemePickerActivity target, ThemePickerAdapter2 previewAdapter) {
    target.previewAdapter = previewAdapter;
  }

  public static void injectPickerAdapter(ThemePickerActivity target,
      ThemePickerAdapter pickerAdapter) {
    target.pickerAdapter = pickerAdapter;
  }

  public static void injectPreviewLayoutManager(ThemePickerActivity target,
      LinearLayoutManager previewLayoutManager) {
    target.previewLayoutManager = previewLayoutManager;
  }

  public static void injectPickerLayoutManager(ThemePickerActivity target,
      LinearLayoutManager pickerLayoutManager) {
    target.pickerLayoutManager = pickerLayoutManager;
  }

  public static void injectLogManager(ThemePickerActivity target, Lazy<EventLogger> logManager) {
    target.logManager = logManager;
  }
}
