/*
 * Two device calls with nullable session and pnId; fetchDeviceToken also passes the token and a
 * nullable old token.
 */
package com.welrerel.repository.api

import java.io.IOException

interface DeviceApi {

    @Throws(IOException::class)
    fun fetchDeviceToken(url: String, session: String?, pnId: String?, token: String, oldToken: String?): String

    @Throws(IOException::class)
    fun registerDevice(url: String, session: String?, pnId: String?)
}
