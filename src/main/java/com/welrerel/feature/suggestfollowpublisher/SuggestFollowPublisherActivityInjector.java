/*
 * Writes each injected value straight into the matching field of the target activity, one static
 * method per field, with no null check. The Lazy-typed values for the logger and sign-in provider
 * reach the activity as handles it resolves through get(), while the scheduler factory, event bus,
 * adapter and layout manager are stored as given.
 */
package com.welrerel.feature.suggestfollowpublisher;

import android.support.v7.widget.RecyclerView;

import dagger.Lazy;
import com.welrerel.app.EventLogger;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

public final class SuggestFollowPublisherActivityInjector {
  /**
   * This assigns the field directly, so the activity's field must be visible within this package,
   * and a null argument is stored as is.
   */
  public static void injectSchedulerFactory(SuggestFollowPublisherActivity target, SchedulerFactory schedulerFactory) {
    target.schedulerFactory = schedulerFactory;
  }

  /**
   * Fills logManager with the Lazy handle as passed.
   */
  public static void injectLogManager(SuggestFollowPublisherActivity target, Lazy<EventLogger> logManager) {
    target.logManager = logManager;
  }

  public static void injectSignInHelper(SuggestFollowPublisherActivity target,
      Lazy<SignInProvider> signInHelper) {
    target.signInHelper = signInHelper;
  }

  public static void injectTracker(SuggestFollowPublisherActivity target, EventBus tracker) {
    target.tracker = tracker;
  }

  public static void injectAdapter(SuggestFollowPublisherActivity target,
      SuggestFollowPublisherAdapter adapter) {
    target.adapter = adapter;
  }

  public static void injectLayoutManager(SuggestFollowPublisherActivity target,
      RecyclerView.LayoutManager layoutManager) {
    target.layoutManager = layoutManager;
  }
}
