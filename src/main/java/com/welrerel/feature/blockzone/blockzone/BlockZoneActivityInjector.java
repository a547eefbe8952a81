/*
 * Sets a BlockZoneActivity's schedulerFactory, adapter and layoutManager fields, one per static
 * method, by plain assignment. No value is checked, so a null passed in is stored.
 */
package com.welrerel.feature.blockzone.blockzone;

import android.support.v7.widget.RecyclerView;
import com.welrerel.app.scheduling.SchedulerFactory;

public final class BlockZoneActivityInjector {
  public static void injectSchedulerFactory(BlockZoneActivity instance,
      SchedulerFactory schedulerFactory) {
    instance.schedulerFactory = schedulerFactory;
  }

  public static void injectAdapter(BlockZoneActivity instance, BlockZoneAdapter adapter) {
    instance.adapter = adapter;
  }

  public static void injectLayoutManager(BlockZoneActivity instance,
      RecyclerView.LayoutManager layoutManager) {
    instance.layoutManager = layoutManager;
  }
}
