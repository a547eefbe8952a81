/*
 * Assigns an IntroduceFragment's scheduler factory, lazily resolved logger and event bus straight
 * into its fields. Each setter stands alone, so they may run in any order.
 */
package com.welrerel.feature.onboarding.introduce;

import com.welrerel.app.EventLogger;
import com.welrerel.device.errors.EventBus;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class IntroduceMembersInjector {
    public static void injectSchedulerFactory(IntroduceFragment instance, SchedulerFactory schedulerFactory) {
        instance.schedulerFactory = schedulerFactory;
    }

    /**
     * Only the Lazy is stored, and the EventLogger itself is fetched later.
     */
    public static void injectLogManager(IntroduceFragment instance, Lazy<EventLogger> logManager) {
        instance.logManager = logManager;
    }

    public static void injectEventBus(IntroduceFragment instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }
}
