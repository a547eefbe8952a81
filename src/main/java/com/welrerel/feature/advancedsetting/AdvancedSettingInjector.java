/*
 * Static setters that fill AdvancedSettingActivity's injected fields one at a time and overwrite
 * any earlier value; the logger and sign-in provider arrive as dagger Lazy wrappers, so neither
 * object is built until its get() is first called.
 */
package com.welrerel.feature.advancedsetting;

import com.welrerel.app.EventLogger;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class AdvancedSettingInjector {

    public static void injectSchedulerFactory(AdvancedSettingActivity view, SchedulerFactory schedulerFactory) {
        view._SchedulerFactory = schedulerFactory;
    }

    public static void injectLogManager(AdvancedSettingActivity view, Lazy<EventLogger> logManager) {
        view._LogManager = logManager;
    }

    public static void injectSignInHelper(AdvancedSettingActivity view, Lazy<SignInProvider> signInHelper) {
        view._SignInHelper = signInHelper;
    }
}
