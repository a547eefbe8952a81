// Stand-in: the app's helper beside the served Parse SDK (parse-android 1.17.3), which has no ParseUtil. It drops the
// current installation from memory and disk, so that ParseInstallation.getCurrentInstallation() makes a fresh one.
package com.parse;

public final class ParseUtil {
    private ParseUtil() {
    }

    public static void clearParseInstallation() {
        ParseCurrentInstallationController controller = ParseCorePlugins.getInstance().getCurrentInstallationController();
        controller.clearFromMemory();
        controller.clearFromDisk();
    }
}
