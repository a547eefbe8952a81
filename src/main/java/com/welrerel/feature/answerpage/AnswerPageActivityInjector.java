/*
 * Static setters that fill an AnswerPageActivity's fields one at a time: sign-in provider,
 * scheduler factory, logger, event bus, content cache and placeholder avatar. Each call only
 * assigns the value passed in.
 */
package com.welrerel.feature.answerpage;

import android.graphics.drawable.Drawable;
import com.welrerel.app.EventLogger;
import com.welrerel.data.ContentCache;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;
import dagger.Lazy;

public final class AnswerPageActivityInjector {
  public static void injectSignInHelper(AnswerPageActivity instance,
      Lazy<SignInProvider> signInHelper) {
    instance._SignInHelper = signInHelper;
  }

  public static void injectSchedulerFactory(AnswerPageActivity instance,
      SchedulerFactory schedulerFactory) {
    instance._SchedulerFactory = schedulerFactory;
  }

  public static void injectLogManager(AnswerPageActivity instance, Lazy<EventLogger> logManager) {
    instance._LogManager = logManager;
  }

  /**
   * The event bus is stored directly, like the scheduler factory, so it must already exist when
   * injection runs.
   */
  public static void injectBus(AnswerPageActivity instance, EventBus eventBus) {
    instance._Bus = eventBus;
  }

  public static void injectDataCache(AnswerPageActivity instance,
      Lazy<ContentCache> dataCache) {
    instance._DataCache = dataCache;
  }

  /**
   * The placeholder avatar arrives as a Lazy<Drawable>, so the drawable is created only when the
   * activity first calls get() on it.
   */
  public static void injectDrawable(AnswerPageActivity instance,
      Lazy<Drawable> placeholderAvatar) {
    instance._PlaceholderAvatar = placeholderAvatar;
  }
}
