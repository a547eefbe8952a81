/*
 * Sends push registration and unregistration through a NotificationApi that dagger.Lazy creates on
 * first use. Server error codes are turned into exceptions.
 */
package com.welrerel.data.notification

import dagger.Lazy
import com.welrerel.data.response.RegisterPnResponse
import com.welrerel.repository.api.DeviceApi
import com.welrerel.repository.model.exception.ApiException
import com.welrerel.repository.model.exception.AuthenticateException

class NotificationRemoteDataSource(
        private val api: Lazy<NotificationApi>
) : DeviceApi {

    /**
     * Blocks on execute. A non-2xx status, a missing errorCode, -423 (AuthenticateException) or
     * any other negative code throws. On success it returns the pn id, or an empty string when
     * that id is absent.
     */
    override fun fetchDeviceToken(url: String, session: String?, pnId: String?, token: String, oldToken: String?): String {
        val response = api.get().registerPush(url, session, "1", pnId, "12", token, oldToken).execute()
        if (!response.isSuccessful) throw ApiException("error ${response.code()}")

        val body = response.body() as RegisterPnResponse
        val errorCode = body.errorCode ?: throw ApiException("errorCode is null")
        if (errorCode == -423) throw AuthenticateException()
        if (errorCode < 0) throw ApiException(body.errorMessage ?: throw ApiException("errorMessage is null"))

        return body.data?.pnId.orEmpty()
    }

    override fun registerDevice(url: String, session: String?, pnId: String?) {
        // Runs synchronously and returns without reading the response.
        api.get().unregisterPush(url, session, pnId).execute()
    }
}
