/*
 * Fills a BookmarkZoneFragment's fields with its scheduler factory, event logger, event bus,
 * avatar RequestOptions, adapter and layout manager, one static method per field. Each method is a
 * single assignment with no null check, and they may run in any order. The logger and the options
 * arrive as Lazy handles and stay that way. The fragment must call get() on them before use, which
 * is when they are first resolved.
 */
package com.welrerel.feature.onboarding.bookmarkzone;

import android.support.v7.widget.RecyclerView;

import com.welrerel.app.EventLogger;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.device.errors.EventBus;

import dagger.Lazy;

public final class BookmarkZoneActivityMembersInjector {
  public static void injectSchedulerFactory(BookmarkZoneFragment instance,
      SchedulerFactory schedulerFactory) {
    instance.schedulerFactory = schedulerFactory;
  }

  /**
   * Stores the Lazy wrapper itself; no EventLogger is obtained at injection time.
   */
  public static void injectLogManager(BookmarkZoneFragment instance,
      Lazy<EventLogger> logManager) {
    instance.logManager = logManager;
  }

  public static void injectBus(BookmarkZoneFragment instance, EventBus bus) {
    instance.bus = bus;
  }

  /**
   * Likewise keeps the Lazy wrapper as given, unresolved.
   */
  public static void injectAvatarRequestOptions(BookmarkZoneFragment instance,
      Lazy<com.bumptech.glide.request.RequestOptions> avatarRequestOptions) {
    instance.avatarRequestOptions = avatarRequestOptions;
  }

  public static void injectAdapter(BookmarkZoneFragment instance, BookmarkZoneAdapter adapter) {
    instance.adapter = adapter;
  }

  public static void injectLayoutManager(BookmarkZoneFragment instance,
      RecyclerView.LayoutManager layoutManager) {
    instance.layoutManager = layoutManager;
  }
}
