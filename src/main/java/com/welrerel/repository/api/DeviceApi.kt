package com.welrerel.repository.api

import java.io.IOException

interface DeviceApi {

    @Throws(IOException::class)
    fun fetchDeviceToken(id: String, token: String, tab: String, imagePath: String, type: String): String

    @Throws(IOException::class)
    fun registerDevice(userId: String, token: String, pushToken: String)
}
