/*
 * Copies an OnBoardingFragment's scheduler factory, Lazy logger and event bus into its
 * underscore-prefixed fields, which must stay reachable from this package.
 */
package com.welrerel.feature.onboarding.onboarding;

import com.welrerel.app.EventLogger;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class OnboardingMembersInjector {
    public static void injectSchedulerFactory(OnBoardingFragment instance, SchedulerFactory schedulerFactory) {
        instance._SchedulerFactory = schedulerFactory;
    }

    public static void injectLogManager(OnBoardingFragment instance, Lazy<EventLogger> logManager) {
        // The EventLogger stays unresolved until the fragment calls get() on the Lazy.
        instance._LogManager = logManager;
    }

    public static void injectBus(OnBoardingFragment instance, EventBus bus) {
        instance._Bus = bus;
    }
}
