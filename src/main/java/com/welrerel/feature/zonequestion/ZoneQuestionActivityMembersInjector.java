/*
 * Sets the event bus and a Lazy sign-in provider directly on a ZoneQuestionActivity's fields. Null
 * arguments are stored unchecked.
 */
package com.welrerel.feature.zonequestion;

import com.welrerel.data.auth.SignInProvider;
import com.welrerel.device.errors.EventBus;

import dagger.Lazy;

public final class ZoneQuestionActivityMembersInjector {
    public static void injectBus(ZoneQuestionActivity instance, EventBus bus) {
        instance.bus = bus;
    }
    public static void injectSignInHelper(ZoneQuestionActivity instance, Lazy<SignInProvider> signInHelper) {
        instance.signInHelper = signInHelper;
    }
}
