/*
 * Adapts the injected api to the ProfileApi contract, turning each blocking execute call into a
 * domain value or an exception. A non-2xx status always becomes ApiException carrying the HTTP
 * code. Where the body carries an error code, -423 is checked first and raises
 * AuthenticateException. signIn is the only method that returns a session; every other method
 * takes one as input.
 */
package com.welrerel.data.auth

import com.welrerel.repository.api.ProfileApi
import com.welrerel.repository.model.Profile
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.User
import com.welrerel.repository.model.UserSetting
import com.welrerel.repository.model.config.CommentNotiConfig
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.UserZoneModeConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.exception.ApiException
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.repository.model.exception.ZingCampaignException
import com.google.gson.JsonObject
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK
import java.util.Locale

class AccountRepositoryImpl(
    private val api: UserApi
) : ProfileApi {

    override fun signIn(
        url: String,
        data: SignInData
    ): User {
        // The social id is a prefix plus an id. UNKNOWN uses the device id from ZaloSDK, and the
        // other networks use data.uid, so FACEBOOK with uid "123" sends "fb_123". Locale.ENGLISH
        // keeps the formatting independent of the device locale.
        val userName = when (data.network) {
            SignInData.Network.UNKNOWN -> String.format(Locale.ENGLISH, "dv_%s", ZaloSDK.Instance.deviceId)
            SignInData.Network.ZALO -> String.format(Locale.ENGLISH, "za_%s", data.uid)
            SignInData.Network.FACEBOOK -> String.format(Locale.ENGLISH, "fb_%s", data.uid)
        }

        val response = api
            .registerSocialAccount(
                url = url,
                socialId = userName,
                displayName = data.displayName,
                avatar = data.avatar,
                oauthCode = data.oauthCode
            )
            .execute()

        // On a successful response, session, profile and profile.userId must all be present, or
        // ApiException names the missing one.
        if (response.isSuccessful) {
            val body = response.body()!!
            val sessionData = body.data
            val session = sessionData?.session ?: throw ApiException(message = "session is null")
            val profile = sessionData?.profile ?: throw ApiException(message = "profile is null")
            val userId = profile.userId ?: throw ApiException(message = "userId is null")

            // For UNKNOWN only userId and session are kept. The other two networks copy the same
            // profile fields, but data.uid goes into the fifth argument for FACEBOOK and the sixth
            // for ZALO, with the other slot null. Birth date and gender appear twice: once from
            // the server profile and once from the sign-in data.
            return when (data.network) {
                SignInData.Network.UNKNOWN -> User(
                    userId,
                    session,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
                )

                SignInData.Network.ZALO -> User(
                    userId,
                    session,
                    profile.displayName,
                    profile.avatar,
                    null,
                    data.uid,
                    profile.birthday,
                    profile.gender,
                    null,
                    null,
                    profile.modifiedDate,
                    data.birthDate,
                    data.gender,
                    profile.onboarding
                )

                SignInData.Network.FACEBOOK -> User(
                    userId,
                    session,
                    profile.displayName,
                    profile.avatar,
                    data.uid,
                    null,
                    profile.birthday,
                    profile.gender,
                    null,
                    null,
                    profile.modifiedDate,
                    data.birthDate,
                    data.gender,
                    profile.onboarding
                )
            }
        }

        throw ApiException(message = "error ${response.code()}")
    }

    /**
     * The response is not read, so only an exception thrown by execute itself reaches the caller.
     */
    override fun updateProfile(url: String, session: String, gyValue: Int?) {
        api.updateGyValue(url, session, gyValue).execute()
    }

    /**
     * A successful reply without data or profile is an ApiException, just like an HTTP error.
     */
    override fun fetchProfile(url: String, session: String): Profile {
        val response = api.getProfile(url, session).execute()
        if (response.isSuccessful) {
            return response.body()!!.data?.profile?.toProfile()
                ?: throw ApiException(message = "data or profile is null")
        }

        throw ApiException(message = "error ${response.code()}")
    }

    /**
     * Only queries the user status. A successful reply passes unless its error code is -423, and
     * other body codes, negative ones included, are not checked.
     */
    override fun deleteProfile(url: String, session: String) {
        val response = api.fetchUserStatus(url, session).execute()
        if (response.isSuccessful) {
            val errorCode = response.body()!!.errorCode
            if (errorCode == -423) {
                throw AuthenticateException()
            }
        } else {
            throw ApiException(message = "error ${response.code()}")
        }
    }

    /**
     * Sends the new imei and platform with the final argument null, and returns the updated
     * profile from the reply.
     */
    override fun fetchProfile(url: String, session: String, newImei: Long, newPlatform: Int): Profile {
        val response = api.updateProfile(url, session, newImei, newPlatform, null).execute()
        if (response.isSuccessful) {
            return response.body()!!.data?.profile?.toProfile()
                ?: throw ApiException(message = "data or profile is null")
        }

        throw ApiException(message = "error ${response.code()}")
    }

    /**
     * Same request as the overload above, but only the link flag is set and imei and platform go
     * as null.
     */
    override fun fetchProfile(url: String, session: String, isZaloLink: Boolean): Profile {
        val response = api.updateProfile(url, session, null, null, isZaloLink).execute()
        if (response.isSuccessful) {
            return response.body()!!.data?.profile?.toProfile()
                ?: throw ApiException(message = "data or profile is null")
        }

        throw ApiException(message = "error ${response.code()}")
    }

    /**
     * Each setting arrives as a string and maps to its enum only for the exact values listed. A
     * missing settings object, a missing field or any other value gives null for that setting.
     */
    override fun fetchUserSetting(url: String, session: String): UserSetting {
        val response = api.getSetting(url, session).execute()
        if (response.isSuccessful) {
            val body = response.body()!!
            val settings = body.data?.settings
            val blockedList = settings?.blockPublisher

            // Comma-separated entries of the form "name|id_suffix"
            val publishers = blockedList?.split(',')?.mapNotNull {
                val pubIdSign = it.split("|")
                if (pubIdSign.size >= 2) {
                    // The text between '|' and the first '_' must be a whole integer, or toInt
                    // throws NumberFormatException.
                    val pubId = pubIdSign[1].split("_").first().toInt()
                    Publisher(
                        pubId, pubIdSign[0], null
                    )
                } else null
            }

            val preloadConfig = when (settings?.noConnectionMode) {
                "false" -> PreloadConfig.OFF
                "true" -> PreloadConfig.ON
                else -> null
            }

            val layoutConfig = when (settings?.layoutMode) {
                "large" -> LayoutConfig.LARGE
                "small" -> LayoutConfig.SMALL
                else -> null
            }

            val userZoneModeConfig = when (settings?.cateMode) {
                "list" -> UserZoneModeConfig.LIST
                "grid" -> UserZoneModeConfig.GRID
                else -> null
            }

            val videoAutoplayConfig = when (settings?.autoPlayVideo) {
                "cellular" -> VideoAutoplayConfig.CELLULAR
                "none" -> VideoAutoplayConfig.NONE
                "wifi" -> VideoAutoplayConfig.WIFI
                else -> null
            }

            val commentNotiConfig = when(settings?.notifyComment) {
                "false" -> CommentNotiConfig.OFF
                "true" -> CommentNotiConfig.ON
                else -> null
            }

            val newTheme = settings?.appTheme
            // An empty appTheme counts as missing.
            val newThemeConfig = if (newTheme.isNullOrEmpty()) {
                null
            } else {
                NewThemeConfig(newTheme)
            }

            return UserSetting(
                publishers, preloadConfig,layoutConfig,  userZoneModeConfig,
                videoAutoplayConfig, commentNotiConfig, newThemeConfig
            )
        }

        throw ApiException(message = "error ${response.code()}")
    }

    /**
     * Each entry becomes a string property of one JSON object sent as text, so mapOf("a" to "1")
     * is sent as {"a":"1"}. Only the HTTP status is checked.
     */
    override fun updateProfile(url: String, session: String, data: Map<String, String>) {
        val requestBodyJson = JsonObject()
        for ((key, value) in data) {
            requestBodyJson.addProperty(key, value)
        }
        val responseCall = api.updateSettings(url, session, requestBodyJson.toString())
        val response = responseCall.execute()
        if (!response.isSuccessful) {
            throw ApiException(message = "error ${response.code()}")
        }
    }

    /**
     * Returns the invite points. Unlike fetchUserPoints, a reply without data.point is an error
     * rather than zero.
     */
    override fun fetchUserId(session: String): Int {
        val response = api.getInvitePoint(session).execute()
        if (response.isSuccessful) {
            val responseBody = response.body()!!
            // Checks run in order: a missing code, then -423, then any other negative code, which
            // is raised with the server message.
            val errorCode = responseBody.errorCode ?: throw ApiException(message = "error_code is null")
            if (errorCode == -423) {
                throw AuthenticateException()
            }

            if (errorCode < 0) throw ApiException(
                message = responseBody.message ?: "errorMsg is null"
            )

            return responseBody.data?.point ?: throw ApiException(message = "data is null")
        }

        throw ApiException(message = "error ${response.code()}")
    }

    /**
     * Posts the referrer id and returns the points from the reply, or 0 when none are given.
     */
    override fun fetchUserPoints(session: String, referrerID: String): Int {
        val response = api.postInviteUser(session, referrerID).execute()
        if (response.isSuccessful) {
            val responseBody = response.body()!!
            val errorCode = responseBody.errorCode ?: throw ApiException(message = "error_code is null")

            if (errorCode == -423) {
                throw AuthenticateException()
            }

            if (errorCode < 0) throw ApiException(
                message = responseBody.message ?: "errorMsg is null"
            )

            return responseBody.data?.point ?: 0
        }

        throw ApiException(message = "error ${response.code()}")
    }

    override fun updateProfile(url: String, session: String, targetId: Int) {
        val response = api.submitCampaign(url, session, targetId).execute()
        if (response.isSuccessful) {
            val errorResponse = response.body()!!
            val errorCode = errorResponse.errorCode ?: throw ApiException(message = "errorCode is null")
            if (errorCode == -423) {
                throw AuthenticateException()
            }

            // This range check must sit after -423 and before the general negative check. A code
            // of -25 raises ZingCampaignException, while -30 or -20 fall through to ApiException.
            if (errorCode in -29..-21) {
                throw ZingCampaignException()
            }

            if (errorCode < 0) throw ApiException(
                message = errorResponse.errorMessage ?: "errorMessage is null"
            )

            return
        }

        throw ApiException(message = "error ${response.code()}")
    }

}
