/*
 * Writes the event bus and a Lazy sign-in provider into the underscore-prefixed fields of
 * ZoneVideoActivity. Each setter is one plain assignment with no null check.
 */
package com.welrerel.feature.zonevideo;

import com.welrerel.data.auth.SignInProvider;
import com.welrerel.device.errors.EventBus;

import dagger.Lazy;

public final class ZoneVideoActivityInjector {

    public static void injectEventBus(ZoneVideoActivity instance, EventBus bus) {
        instance._Bus = bus;
    }

    public static void injectSignInHelper(ZoneVideoActivity instance, Lazy<SignInProvider> signInHelper) {
        instance._SignInHelper = signInHelper;
    }
}
