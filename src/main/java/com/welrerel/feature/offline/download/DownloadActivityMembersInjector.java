/*
 * Assigns a scheduler factory, a list adapter and a RecyclerView layout manager straight into the
 * matching fields of a DownloadActivity. Each static method makes one assignment with no null
 * check, and the three may run in any order.
 */
package com.welrerel.feature.offline.download;

import android.support.v7.widget.RecyclerView;

import com.welrerel.app.scheduling.SchedulerFactory;

public final class DownloadActivityMembersInjector {
  public static void injectSchedulerFactory(DownloadActivity instance,
      SchedulerFactory schedulerFactory) {
    instance._SchedulerFactory = schedulerFactory;
  }

  public static void injectAdapter(DownloadActivity instance, OfflineDownloadAdapter adapter) {
    instance._Adapter = adapter;
  }

  public static void injectLayoutManager(DownloadActivity instance,
      RecyclerView.LayoutManager layoutManager) {
    instance._LayoutManager = layoutManager;
  }
}
