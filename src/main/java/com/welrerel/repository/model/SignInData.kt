/*
 * Carries the sign-in Network plus a nullable uid, profile fields, birth date, gender and oauth
 * code.
 */
package com.welrerel.repository.model

class SignInData(val network: Network,
                 val uid: String?,
                 val displayName: String?,
                 val avatar: String?,
                 val birthDate: Long?,
                 val gender: Int?,
                 val oauthCode: String?) {
    enum class Network {
        UNKNOWN, FACEBOOK, ZALO
    }
}
