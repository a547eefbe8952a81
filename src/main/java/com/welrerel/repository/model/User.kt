/*
 * Models a user whose birth year and gender can be packed into one integer code, from either the
 * main fields or the z-prefixed ones. Birth dates are epoch seconds converted to a calendar year.
 * withProfile refreshes the profile fields, and copyZalo copies the main birth date and gender
 * into the Zalo fields. Equality and hashing rest on userId alone.
 */
package com.welrerel.repository.model

import java.util.Calendar
import java.util.Date

data class User(
    val userId: String,
    val session: String?,
    val name: String?,
    val avatar: String?,
    val facebookId:String?,
    val zaloId:String?,
    private val _BirthDate:Long?,
    private val _Gender:Int?,
    private val _ZBirthDate:Long?,
    private val _ZGender:Int?,
    val modifiedDate: Long?,
    private val _BirthDateZalo: Long?,
    val genderZalo: Int?,
    val onboarding: Boolean?
) {
    /**
     * Returns null unless gender is 1 or 2; for example, year 1990 and gender 2 give 1,000,000,000
     * − (199,000,000 + 20,000 + 1,000) × 3 = 402,937,000.
     */
    val encode: Int?
        get() {
            if (_Gender == null || (_Gender != 1 && _Gender != 2)) return null
            val n = year
            return (1_000_000_000 - (n * 100_000 + _Gender * 10_000 + 1000) * 3)
        }

    val zencode: Int?
        get() {
            if (_ZGender == null || (_ZGender != 1 && _ZGender != 2)) return null
            val n = zyear
            return (1_000_000_000 - (n * 100_000 + _ZGender * 10_000 + 1000) * 3)
        }

    /**
     * Uses the code from the main fields, and falls back to the z-prefixed code only when the
     * first is null.
     */
    val gy:Int?
    get() =
        encode ?: zencode

    val gender: Int
        get() {
            return _Gender ?: 0
        }
    val zgender: Int
        get() {
            return _ZGender ?: 0
        }

    /**
     * Treats the birth date as seconds since the epoch; a null date becomes 0, giving the epoch's
     * year in the default time zone.
     */
    val year:Int
    get() {
        val d = _BirthDate ?: 0L
        val calendar = Calendar.getInstance()
        calendar.time = Date(d.times(1000L))
        return calendar.get(Calendar.YEAR)
    }

    val zyear:Int
        get() {
            val d = _ZBirthDate ?: 0L
            val calendar = Calendar.getInstance()
            calendar.time = Date(d.times(1000L))
            return calendar.get(Calendar.YEAR)
        }

    /**
     * Unlike year, this stays null when no Zalo birth date is stored.
     */
    val yearZalo: Int?
        get() {
            return _BirthDateZalo?.let {
                val cal = Calendar.getInstance()
                cal.time = Date(it.times(1000L))
                cal.get(Calendar.YEAR)
            }
        }

    /**
     * Keeps userId, session, facebookId, zaloId and the Zalo birth date and gender from this user;
     * every other field is taken from profile.
     */
    fun withProfile(profile: Profile): User {
        return copy(
            name = profile.name,
            avatar = profile.avatar,
            _BirthDate = profile.birthDate,
            _Gender = profile.gender,
            _ZBirthDate = profile.zbirthDate,
            _ZGender = profile.zgender,
            modifiedDate = profile.modifiedDate,
            onboarding        = profile.onboarding
        )
    }

    fun copyZalo():User = this.copy(_BirthDateZalo = _BirthDate, genderZalo = _Gender)

    /**
     * Hashes only userId to match equals, so users that differ in other fields share a hash.
     */
    override fun hashCode(): Int = userId.hashCode()

    // Users are the same when their ids match
    override fun equals(other: Any?): Boolean = other is User && other.userId == userId
}

/**
 * Requires a non-null user with a zaloId or a facebookId; a session alone does not count as logged
 * in.
 */
fun isLoggedIn(user: User?) = user != null && (user.zaloId != null || user.facebookId != null)

/**
 * The same check in the receiver form most callers use.
 */
@JvmName("isUserLoggedIn")
fun User?.isLoggedIn() = isLoggedIn(this)
