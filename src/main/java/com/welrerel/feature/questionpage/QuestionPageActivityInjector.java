/*
 * Static setters that store one dependency each into a QuestionPageActivity field. Each one only
 * assigns, so they may run in any order, and a repeated call keeps the last value.
 */
package com.welrerel.feature.questionpage;

import com.welrerel.app.EventLogger;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

public final class QuestionPageActivityInjector {

    /**
     * The sign-in helper and the logger are kept as dagger.Lazy, so neither is built until the
     * activity first calls get() on it.
     */
    public static void injectSignInHelper(QuestionPageActivity instance, dagger.Lazy<SignInProvider> signInHelper) {
        instance._SignInHelper = signInHelper;
    }

    public static void injectSchedulerFactory(QuestionPageActivity instance, SchedulerFactory schedulerFactory) {
        instance._SchedulerFactory = schedulerFactory;
    }

    public static void injectBus(QuestionPageActivity instance, EventBus bus) {
        instance._Bus = bus;
    }

    public static void injectLogManager(QuestionPageActivity instance, dagger.Lazy<EventLogger> logManager) {
        instance._LogManager = logManager;
    }
}
