/*
 * Injects a PublisherOptionDialogFragment by assigning its logManager field directly; the Lazy is
 * stored as given.
 */
package com.welrerel.feature.publisheroptiondialog;

import com.welrerel.app.EventLogger;

import dagger.Lazy;

public final class PublisherOptionDialogMembers {

    public static void setLogManager(PublisherOptionDialogFragment instance, Lazy<EventLogger> logManager) {
        instance.logManager = logManager;
    }
}
