/*
 * Static setters that fill an AddZoneActivity's scheduler factory, list adapter and RecyclerView
 * layout manager fields, with no checks on the values passed in.
 */
package com.welrerel.feature.offline.addzone;

import android.support.v7.widget.RecyclerView;

import com.welrerel.app.scheduling.SchedulerFactory;

/**
 * Each setter assigns one activity field directly.
 */
public final class AddZoneActivityInjector {
  public static void injectSchedulerFactory(final AddZoneActivity instance,
      final SchedulerFactory schedulerFactory) {
    instance.schedulerFactory = schedulerFactory;
  }

  public static void injectAdapter(final AddZoneActivity instance,
      final AddZoneAdapter adapter) {
    instance.adapter = adapter;
  }

  /**
   * Any RecyclerView.LayoutManager subtype is accepted and stored as given.
   */
  public static void injectLayoutManager(final AddZoneActivity instance,
      final RecyclerView.LayoutManager layoutManager) {
    instance.layoutManager = layoutManager;
  }
}
