/*
 * Picks the DataPackage for the device's current network operator from the carrier list.
 */
package com.welrerel.repository.model.setting

import android.telephony.TelephonyManager

import com.welrerel.repository.model.DataPackage

data class DataPackageSetting(
        val carriers: List<DataPackage>? = null,
        val default: DataPackage? = null,
        val iconUrl: String? = null) {
    fun getDataPackage(telephonyManager: TelephonyManager): DataPackage? {
        // The default is also returned when no carrier code equals the operator string.
        val operator = telephonyManager.networkOperator ?: return default
        return carriers.orEmpty().firstOrNull { it.code == operator } ?: default
    }
}
