/*
 * Keeps the current user and related local data: login state, home popup setting, invite link and
 * time, and referrer.
 */
package com.welrerel.repository.api

import com.welrerel.repository.model.InviteReferrer
import com.welrerel.repository.model.User
import com.welrerel.repository.model.setting.HomePopupSetting
import com.welrerel.repository.model.setting.InviteFriendSetting

interface UserStore {
    /**
     * getUser and getSavedUser both return a nullable User, and saveUser and setCurrentUser both
     * accept null.
     */
    fun getUser(): User?
    fun getSavedUser(): User?
    fun saveUser(user: User?)
    /**
     * The invite link is stored for a user and a setting; buildInviteText reads it back, or null.
     */
    fun saveInviteSetting(user: User, inviteFriendSetting: InviteFriendSetting, inviteLink: String)
    fun buildInviteText(user: User, inviteFriendSetting: InviteFriendSetting): String?
    fun isLoggedIn(): Boolean
    /**
     * The popup setting may be saved as null and read back as null.
     */
    fun saveHomePopup(setting: HomePopupSetting?)
    fun getHomePopup(): HomePopupSetting?
    fun setInviteTime(second: Long)
    /**
     * The referrer is saved non-null but read back as nullable.
     */
    fun saveReferrer(referrer: InviteReferrer)
    fun getReferrer(): InviteReferrer?
    fun setCurrentUser(user: User?)
}
