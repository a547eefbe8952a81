/*
 * Sets an AddZoneActivity's scheduler factory, list adapter and RecyclerView layout manager, one
 * field per static method. All three are plain references, so each is built before injection
 * rather than on first use.
 */
package com.welrerel.feature.blockzone.addzone;

import android.support.v7.widget.RecyclerView;
import com.welrerel.app.scheduling.SchedulerFactory;

public final class AddZoneActivityInjector {
  public static void injectSchedulerFactory(AddZoneActivity instance,
      SchedulerFactory schedulerFactory) {
    instance._SchedulerFactory = schedulerFactory;
  }

  public static void injectAdapter(AddZoneActivity instance, AddZoneAdapter adapter) {
    instance._Adapter = adapter;
  }

  public static void injectLayoutManager(AddZoneActivity instance,
      RecyclerView.LayoutManager layoutManager) {
    instance._LayoutManager = layoutManager;
  }
}
