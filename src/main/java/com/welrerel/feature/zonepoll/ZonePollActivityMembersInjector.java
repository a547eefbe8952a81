/*
 * Sets the event bus and a Lazy sign-in provider directly on a ZonePollActivity's fields. Nothing
 * is checked, so a null argument is stored as given.
 */
package com.welrerel.feature.zonepoll;

import com.welrerel.data.auth.SignInProvider;
import com.welrerel.device.errors.EventBus;

import dagger.Lazy;

public final class ZonePollActivityMembersInjector {
    public static void injectEventBus(ZonePollActivity instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }
    public static void injectSignInHelper(ZonePollActivity instance, Lazy<SignInProvider> signInHelper) {
        instance.signInHelper = signInHelper;
    }
}
