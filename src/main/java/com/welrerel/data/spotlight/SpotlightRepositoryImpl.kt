/*
 * Exposes the Retrofit SpotlightApi through the repository SpotlightApi interface, fetching
 * spotlights either by offset or from a given time. Both methods make the same blocking call and
 * run the same checks. A non-2xx status, a missing error code or a negative code becomes
 * ApiException, except -423, which becomes AuthenticateException. Items are converted with
 * toSpotlight using the server time from the same body.
 */
package com.welrerel.data.spotlight

import com.welrerel.repository.model.SpotlightContent
import com.welrerel.repository.model.User
import com.welrerel.repository.model.exception.ApiException
import com.welrerel.repository.model.exception.AuthenticateException

class SpotlightRepositoryImpl(
    private val api: SpotlightApi
) : com.welrerel.repository.api.SpotlightApi {

    override fun fetchSpotlights(
        url: String,
        user: User?,
        start: Int,
        size: Int,
        source: String
    ): List<SpotlightContent> {
        // With no user, session and gy are null, so the request goes out without them, and
        // fromTime stays null for plain paging.
        val response = api
            .getSpotlight(
                url = url,
                session = user?.session,
                gy = user?.gy,
                fromTime = null,
                start = start,
                size = size
            )
            .execute()

        if (!response.isSuccessful) {
            throw ApiException(message = "error ${response.code()}")
        }

        val body = response.body()!!
        val errorCode = body.errorCode ?: throw ApiException(message = "error_code is null")
        if (errorCode == -423) {
            throw AuthenticateException()
        }

        if (errorCode < 0) throw ApiException(
            message = body.errorMessage ?: "error_message is null"
        )

        // Items that toSpotlight maps to null are dropped, and a body without data or spotlights
        // yields an empty list rather than an error.
        return body.data
            ?.spotlights
            ?.mapNotNull { it.toSpotlight(source, body.serverTime) }
            ?: emptyList()
    }

    override fun fetchSpotlightsSince(
        url: String,
        user: User?,
        sinceTime: Long,
        size: Int
    ): List<SpotlightContent> {
        // Always starts at offset 0 from sinceTime, and every item is tagged with the fixed source
        // "spotlight" rather than one the caller supplies.
        val response = api
            .getSpotlight(
                url = url,
                session = user?.session,
                gy = user?.gy,
                fromTime = sinceTime,
                start = 0,
                size = size
            )
            .execute()

        if (!response.isSuccessful) {
            throw ApiException(message = "error ${response.code()}")
        }

        val body = response.body()!!
        val errorCode = body.errorCode ?: throw ApiException(message = "error_code is null")
        if (errorCode == -423) {
            throw AuthenticateException()
        }

        if (errorCode < 0) throw ApiException(
            message = body.errorMessage ?: "error_message is null"
        )

        return body.data
            ?.spotlights
            ?.mapNotNull { it.toSpotlight("spotlight", body.serverTime) }
            ?: emptyList()
    }
}
