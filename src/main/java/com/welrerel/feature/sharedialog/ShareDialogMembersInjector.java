/*
 * Stores a Lazy EventLogger handle in a ShareDialogFragment's _LogManager field without resolving
 * it.
 */
package com.welrerel.feature.sharedialog;

import com.welrerel.app.EventLogger;

import dagger.Lazy;

final public class ShareDialogMembersInjector {
    public static void injectAppProvider(ShareDialogFragment projectActivity, Lazy<EventLogger> appProvider) {
        projectActivity._LogManager= appProvider;
    }

}
