package com.welrerel.device.storage

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat

/**
 * Whether the app may write the pictures it saves to shared storage.
 */
object StoragePermissions {

    @JvmField
    val PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @JvmStatic
    fun hasPermissions(context: Context): Boolean = PERMISSIONS.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun check(context: Context): Boolean = hasPermissions(context)
}
