/*
 * Static setters that write dependencies into a FollowPublisherActivity's fields, one per method,
 * each replacing any earlier value. The scheduler factory, adapter and layout manager are stored
 * directly, while the log manager and sign-in helper are Lazy handles the activity resolves
 * itself.
 */
package com.welrerel.feature.followpublisher;

import dagger.Lazy;
import android.support.v7.widget.RecyclerView;
import com.welrerel.app.EventLogger;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.auth.SignInProvider;

public final class FollowPublisherMembersInjector {
  public static void setSchedulerFactory(FollowPublisherActivity instance,
      SchedulerFactory schedulerFactory) {
    instance._SchedulerFactory = schedulerFactory;
  }

  public static void setLogManager(FollowPublisherActivity instance,
      Lazy<EventLogger> logManager) {
    instance._LogManager = logManager;
  }

  public static void setSignInHelper(FollowPublisherActivity instance,
      Lazy<SignInProvider> signInHelper) {
    instance._SignInHelper = signInHelper;
  }

  public static void setAdapter(FollowPublisherActivity instance,
      FollowPublisherAdapter adapter) {
    instance._Adapter = adapter;
  }

  /**
   * RecyclerView rejects a LayoutManager that is already attached to another RecyclerView, so the
   * instance passed here must not be in use by a different list.
   */
  public static void setLayoutManager(FollowPublisherActivity instance,
      RecyclerView.LayoutManager layoutManager) {
    instance._LayoutManager = layoutManager;
  }
}
