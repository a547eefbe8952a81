/*
 * Holds nullable profile fields; it is not a data class, so equality is by identity.
 */
package com.welrerel.repository.model

class Profile (
    val name: String?,
    val avatar: String?,
    val birthDate: Long?,
    val gender: Int?,
    val zbirthDate: Long?,
    val zgender: Int?,
    val modifiedDate: Long?,
    val onboarding: Boolean?
)
