/*
 * Sets PersonalDialog's logger field to the given Lazy, so the EventLogger is not created until
 * its first get().
 */
package com.welrerel.feature.injection;

import com.welrerel.app.EventLogger;

import dagger.Lazy;

public final class NavigatorInjector {

    public static void injectNavigator(PersonalDialog dialog, Lazy<EventLogger> provider) {
        dialog._LogManager = provider;
    }


}
