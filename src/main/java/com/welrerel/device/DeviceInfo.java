package com.welrerel.device;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * What the app needs to know of the phone: its maker (some makers draw the status bar their own way), whether the
 * status bar can take dark icons, its name (for support mails and the push registration), and the largest image size
 * worth loading (the longer side of the screen).
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getDeviceName() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        return model.toLowerCase(Locale.US).startsWith(maker.toLowerCase(Locale.US)) ? model : (maker + " " + model).trim();
    }

    public static boolean isMiui() {
        return isMaker("xiaomi");
    }

    public static boolean isOppo() {
        return isMaker("oppo");
    }

    public static boolean isAsus() {
        return isMaker("asus");
    }

    /** Android's own dark status-bar icons (Android 6 and later). */
    public static boolean supportsLightStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isMiuiStatusBar() {
        return isMiui();
    }

    public static boolean isFlymeStatusBar() {
        return isMaker("meizu");
    }

    /** The longer side of the screen in pixels. */
    public static int getMaxConfigValue() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    private static boolean isMaker(String maker) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.US).contains(maker);
    }
}
