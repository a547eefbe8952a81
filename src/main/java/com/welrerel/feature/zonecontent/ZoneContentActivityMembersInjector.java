package com.welrerel.feature.zonecontent;

import com.welrerel.device.errors.EventBus;
import com.welrerel.data.auth.SignInProvider;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

import java.util.List;

public final class ZoneContentActivityMembersInjector {
    public static void injectSchedulerFactory(ZoneContentActivity instance,
            SchedulerFactory schedulerFactory) {
        instance.schedulerFactory = schedulerFactory;
    }

    public static void injectBus(ZoneContentActivity instance,
            EventBus bus) {
        instance.bus = bus;
    }

    public static void injectSignInHelper(ZoneContentActivity instance,
            Lazy<SignInProvider> signInHelper) {
        instance.signInHelper = signInHelper;
    }

    /**
     * This writes the activityStack field. The list reference is stored as given, so later changes
     * made by the list's owner show through.
     */
    public static void injectActivityStack(ZoneContentActivity instance,
            List<String> activityStack) {
        instance.activityStack = activityStack;
    }
}
