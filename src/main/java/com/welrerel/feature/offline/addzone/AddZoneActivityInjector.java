package com.welrerel.feature.offline.addzone;

import android.support.v7.widget.RecyclerView;

import com.welrerel.app.scheduling.SchedulerFactory;

/**
 * Each setter assigns one activity field directly. Method and parameter names don't always match
 * the field they set, so go by the assignment.
 */
public final class AddZoneActivityInjector {
  public static void injectTracker(final AddZoneActivity instance,
      final SchedulerFactory trackerProvider) {
    instance.schedulerFactory = trackerProvider;
  }

  public static void injectPresenter(final AddZoneActivity instance,
      final AddZoneAdapter presenterProvider) {
    instance.adapter = presenterProvider;
  }

  public static void injectLayoutManager(final AddZoneActivity instance,
      final RecyclerView.LayoutManager layoutManagerProvider) {
    instance.layoutManager = layoutManagerProvider;
  }
}
