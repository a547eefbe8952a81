/*
 * Writes a scheduler factory, a ZoneContentAdapter and a RecyclerView layout manager into the
 * matching fields of a ZoneContentActivity. Each static method does one assignment with no null
 * check, and the three may run in any order.
 */
package com.welrerel.feature.offline.zonecontent;

import android.support.v7.widget.RecyclerView;

import com.welrerel.app.scheduling.SchedulerFactory;

public final class ZoneContentActivityMembersInjector {
  public static void injectSchedulerFactory(ZoneContentActivity instance,
      SchedulerFactory schedulerFactory) {
    instance.schedulerFactory = schedulerFactory;
  }

  public static void injectAdapter(ZoneContentActivity instance, ZoneContentAdapter adapter) {
    instance.adapter = adapter;
  }

  public static void injectLayoutManager(ZoneContentActivity instance,
      RecyclerView.LayoutManager layoutManager) {
    instance.layoutManager = layoutManager;
  }
}
