package com.welrerel.device.util

import android.content.pm.PackageManager

object PermissionUtils {

    /** Whether every result of a permission request is a grant (and there is at least one). */
    @JvmStatic
    fun hasAllGranted(vararg grantResults: Int): Boolean =
            grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
}
