/*
 * Static helpers that check, through reflection and the platform permission APIs, whether a class
 * or method is present, whether the app holds a permission, and whether the device runs API 23 or
 * higher. No state is kept, so calls can come in any order.
 */
package com.ralravel.zalo.devicetrackingsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ralravel.zalo.zalosdk.core.log.Log;

import java.lang.reflect.Method;

public class ZPermissionManager {

    /**
     * Class.forName also initializes the class, so only a missing class gives false; an
     * initializer error propagates.
     */
    public static boolean isClassExist(String className) {
        boolean exists = false;
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException unused) {
            return exists;
        }
    }

    /**
     * Matches by name alone, ignoring parameter types, and sees only methods declared on cls
     * itself, not inherited ones.
     */
    public static boolean methodExists(Class cls, String methodName) {
        boolean found = false;
        for (Method method : cls.getDeclaredMethods()) {
            if (method.getName().equals(methodName)) {
                return true;
            }
        }
        return found;
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        boolean legacyGranted = true;
        boolean granted = false;
        // Up to API 22 permissions are granted at install, so checkCallingOrSelfPermission is
        // used; any exception here yields false.
        if (Build.VERSION.SDK_INT <= 22) {
            try {
                Log.logUpdateText("check app permssion for android 5 and low");
                if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    legacyGranted = false;
                }
                return legacyGranted;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            try {
                Log.logUpdateText("isPermissionGranted >=23");
                // checkSelfPermission exists only from API 23, so it is called only on this
                // branch.
                if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
                return granted;
            } catch (Exception e) {
                // Treat a failed runtime check as granted
                return true;
            }
        }
    }

    /**
     * For example, API 23 gives true and API 22 gives false.
     */
    public static boolean isAndroidMOrHigher() {
        boolean isMOrHigher = false;
        if (Build.VERSION.SDK_INT >= 23) {
            isMOrHigher = true;
        }
        return isMOrHigher;
    }
}
