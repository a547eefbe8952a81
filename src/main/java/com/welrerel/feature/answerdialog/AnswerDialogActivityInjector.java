/*
 * Field setters for an AnswerDialogActivity. Each static method writes one field on the given
 * instance and checks nothing, so a null passed in is stored as is.
 */
package com.welrerel.feature.answerdialog;

import com.welrerel.app.EventLogger;
import com.welrerel.data.ContentCache;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.app.scheduling.SchedulerFactory;
import dagger.Lazy;

public final class AnswerDialogActivityInjector {
  /**
   * The scheduler factory is stored as a ready object. The logger, cache and sign-in fields below
   * take Lazy handles, so those objects are built only when the activity first calls get().
   */
  public static void injectSchedulerFactory(AnswerDialogActivity instance,
      SchedulerFactory schedulerFactory) {
    instance._SchedulerFactory = schedulerFactory;
  }

  public static void injectLogManager(AnswerDialogActivity instance,
      Lazy<EventLogger> logManager) {
    instance._LogManager = logManager;
  }

  public static void injectDataCache(AnswerDialogActivity instance,
      Lazy<ContentCache> dataCache) {
    instance._DataCache = dataCache;
  }

  public static void injectSignInHelper(AnswerDialogActivity instance,
      Lazy<SignInProvider> signInHelper) {
    instance._SignInHelper = signInHelper;
  }
}
