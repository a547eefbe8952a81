package com.welrerel.repository.api

import com.welrerel.repository.model.InviteReferrer
import com.welrerel.repository.model.User
import com.welrerel.repository.model.setting.HomePopupSetting
import com.welrerel.repository.model.setting.InviteFriendSetting

/**
 * getUser and getSavedUser are separate lookups that may both return null; saveUser accepts null.
 */
interface UserStore {
    fun getUser(): User?
    fun getSavedUser(): User?
    fun saveUser(user: User?)
    /**
     * The invite messageIds are stored together with a user and a setting, and can be read back as
     * a nullable String.
     */
    fun saveInviteSetting(user: User?, setting: InviteFriendSetting?, messageIds: String)
    fun getInviteSetting(user: User?, setting: InviteFriendSetting?): String?
    fun isLoggedIn(): Boolean
    fun saveHomePopup(setting: HomePopupSetting?)
    fun getHomePopup(): HomePopupSetting?
    fun setInviteTime(time: Long)
    fun saveReferrer(referrer: InviteReferrer?)
    fun getReferrer(): InviteReferrer?
    fun setCurrentUser(user: User?)
}
