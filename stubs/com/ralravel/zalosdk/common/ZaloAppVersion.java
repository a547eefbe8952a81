package com.ralravel.zalosdk.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the login SDK's helper that tells which Zalo app is installed (MainPresenter's auto-login asks it):
 * 0 when the Zalo app is not installed, else the installed app's version code.
 */
public final class ZaloAppVersion {

    private ZaloAppVersion() {
    }

    public static int of(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.ralravel.zalo", 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
