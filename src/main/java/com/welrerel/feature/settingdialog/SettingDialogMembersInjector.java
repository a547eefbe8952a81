/*
 * Two static setters write Lazy handles straight into a SettingDialogFragment: the EventLogger
 * handle goes into _LogManager and the EventBus handle into _Bus.
 */
package com.welrerel.feature.settingdialog;

import com.welrerel.app.EventLogger;
import com.welrerel.device.errors.EventBus;

import dagger.Lazy;

final public class SettingDialogMembersInjector {
    /**
     * The handle is stored as given, so a null argument is stored as null.
     */
    public static void injectAppProvider(SettingDialogFragment projectActivity, Lazy<EventLogger> appProvider) {
        projectActivity._LogManager = appProvider;
    }

    public static void injectSettingsProvider(SettingDialogFragment projectActivity,
            Lazy<EventBus> settingsProvider) {
        projectActivity._Bus = settingsProvider;
    }
}
