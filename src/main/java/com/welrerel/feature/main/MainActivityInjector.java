/*
 * Static setters that write dependencies straight into MainActivity's fields, one per method.
 * Nothing orders the calls, and each overwrites whatever the field held before. The sign-in helper
 * is stored as a Lazy, so it is not resolved at injection time.
 */
package com.welrerel.feature.main;

import com.welrerel.data.auth.SignInProvider;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class MainActivityInjector {

  public static void injectSchedulerFactory(
      MainActivity instance,
      SchedulerFactory schedulerFactory) {
    instance.schedulerFactory = schedulerFactory;
  }

  public static void injectEventBus(
      MainActivity instance,
      EventBus eventBus) {
    instance.bus = eventBus;
  }

  public static void injectSignInHelper(
      MainActivity instance,
      Lazy<SignInProvider> signInHelper) {
    instance.signInHelper = signInHelper;
  }
}
