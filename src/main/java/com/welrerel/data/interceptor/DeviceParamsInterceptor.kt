/*
 * Stamps each request with os and device id headers, plus ver unless the request already has one,
 * before passing it on. The device id header name is chosen once from AppFlavor when the class
 * loads.
 */
package com.welrerel.data.interceptor

import com.welrerel.app.AppFlavor
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class DeviceParamsInterceptor : Interceptor {

    companion object {
        private val deviceIdKey = if (AppFlavor.useDeviceId()) {
            "deviceId"
        } else {
            "device_id"
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val headers = chain.request().headers()
        // header() replaces any existing value; when ZaloSDK has no device id the header is sent
        // empty.
        val requestBuilder = chain.request().newBuilder()
                .header("os", "android")
                .header(deviceIdKey, ZaloSDK.Instance.deviceId ?: "")

        // Add ver if not specified
        headers.get("ver")
                ?: requestBuilder.header("ver", 19100101.toString())

        return chain.proceed(requestBuilder.build())
    }

}
