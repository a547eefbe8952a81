/*
 * Account calls keyed by a token: user id lookup, sign-in returning a User, profile reads and
 * updates, deletion, settings and points.
 */
package com.welrerel.repository.api

import com.welrerel.repository.model.Profile
import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.User
import com.welrerel.repository.model.UserSetting
import java.io.IOException

interface ProfileApi {
    @Throws(IOException::class)
    fun fetchUserId(token: String): Int

    @Throws(IOException::class)
    fun signIn(token: String, data: SignInData): User

    /**
     * fetchProfile has three overloads: this plain one, one with a refresh flag, and one with a
     * Long response and an Int typeformId.
     */
    @Throws(IOException::class)
    fun fetchProfile(userId: String, token: String): Profile

    @Throws(IOException::class)
    fun fetchProfile(userId: String, token: String, refresh: Boolean): Profile

    /**
     * age may be null; the explicit Unit return type is the same as declaring none.
     */
    @Throws(IOException::class)
    fun updateProfile(userId: String, token: String, age: Int?): Unit

    /**
     * Sends the given settings as one JSON object.
     */
    @Throws(IOException::class)
    fun updateProfile(userId: String, token: String, values: Map<String, String>)

    /**
     * Told apart from the age overload only by the non-null Int; updateProfile(id, token, 5)
     * resolves here, because Int is more specific than Int?.
     */
    @Throws(IOException::class)
    fun updateProfile(userId: String, token: String, topicId: Int)

    @Throws(IOException::class)
    fun fetchProfile(userId: String, token: String, response: Long, typeformId: Int): Profile

    @Throws(IOException::class)
    fun deleteProfile(userId: String, token: String)

    @Throws(IOException::class)
    fun fetchUserSetting(userId: String, token: String): UserSetting

    /**
     * Returns the points as a plain Int.
     */
    @Throws(IOException::class)
    fun fetchUserPoints(userId: String, token: String): Int
}
