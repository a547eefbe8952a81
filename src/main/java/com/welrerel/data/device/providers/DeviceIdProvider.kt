/*
 * Reads the telephony device id, but only when StoragePermissions.check passes for the given
 * Context. get() and readDeviceId return the same result.
 */
package com.welrerel.data.device.providers

import android.content.Context
import android.telephony.TelephonyManager
import com.welrerel.data.device.ValueProvider
import com.welrerel.device.util.StoragePermissions

class DeviceIdProvider(private val _Context: Context) : ValueProvider<String?> {
    override fun get(): String? = readDeviceId()

    fun readDeviceId(): String? {
        // Any failure while reading the device id yields null
        try {
            if (StoragePermissions.check(_Context)) {
                val m = _Context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                return m.getDeviceId()
            }
        } catch (e: Exception) {
        }
        // Reached both when the check returns false and after a swallowed exception.
        return null
    }
}
