/*
 * Holds a Gson-parsed session reply with a session string and a profile, which toProfile copies
 * into a repository Profile. No error fields are mapped here, and each field stays null when its
 * key is absent.
 */
package com.welrerel.data.response

import com.welrerel.repository.model.Profile
import com.google.gson.annotations.SerializedName

class SessionResponse {
  @SerializedName("data")
  val data: SessionData? = null

  class SessionData {
    @SerializedName("session")
    val session: String? = null

    @SerializedName("profile")
    val profile: ProfileData? = null
  }

  class ProfileData {
    @SerializedName("display_name")
    val displayName: String? = null

    @SerializedName("user_id")
    val userId: String? = null

    @SerializedName("birthday")
    val birthday: Long? = null

    @SerializedName("zbirthday")
    val birthdayAlt: Long? = null

    @SerializedName("avatar")
    val avatar: String? = null

    @SerializedName("gender")
    val gender: Int? = null

    @SerializedName("zgender")
    val genderAlt: Int? = null

    @SerializedName("onboarding")
    val onboarding: Boolean? = null

    @SerializedName("modified_date")
    val modifiedDate: Long? = null

    /**
     * The arguments are positional and follow the Profile constructor, not the field order above.
     * Birthday and gender come before their alternate values, and modifiedDate comes before
     * onboarding.
     */
    fun toProfile(): Profile = Profile(
        displayName,
        avatar,
        birthday,
        gender,
        birthdayAlt,
        genderAlt,
        modifiedDate,
        onboarding
    )
  }
}
