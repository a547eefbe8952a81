/*
 * Reports whether a package is installed by asking the package manager for its info.
 */
package com.welrerel.app.util

import android.content.Context
import android.content.pm.PackageManager

object PackageChecker {

    fun isPackageInstalled(c: Context, targetPackage: String) : Boolean {
        val pm= c.packageManager
        var appInstalled: Boolean
        try {
            // Any exception from the lookup, including the not-found case, is reported as not
            // installed.
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA)
            appInstalled = true
        }
        catch (e: Exception) {
            appInstalled = false;
        }
        return appInstalled
    }

}
