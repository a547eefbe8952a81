/*
 * Reads the "deviceToken" string from the current Parse installation on every get(), and gives
 * null when it is unset.
 */
package com.welrerel.data.device.providers

import com.welrerel.data.device.ValueProvider
import com.parse.ParseInstallation

class DeviceTokenProvider : ValueProvider<String?> {
    override fun get(): String? = readDeviceToken()

    fun readDeviceToken(): String? {
        return ParseInstallation.getCurrentInstallation().getString("deviceToken")
    }
}
