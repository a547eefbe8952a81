package com.welrerel.feature.zonepoll;

import com.welrerel.data.auth.SignInProvider;
import com.welrerel.device.errors.EventBus;

import dagger.Lazy;

/**
 * Writes dependencies straight into activity fields, so those fields must not become private.
 */
public final class ZonePollActivityMembersInjector {
    public static void injectAnalytics(ZonePollActivity instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }
    public static void injectRepository(ZonePollActivity instance, Lazy<SignInProvider> facebookHelperLazy) {
        instance.facebookHelperLazy = facebookHelperLazy;
    }
}
