/*
 * Sets what the web tab view and presenter offer each other: the view shows a user and an invite
 * link, and the presenter hands back cached data and starts invite requests.
 */
package com.welrerel.feature.webtab

import com.welrerel.repository.model.User
import com.welrerel.repository.model.setting.InviteFriendSetting

interface WebTabContract {

    interface View2 {
        fun showUser(user: User?)
        fun showInviteLink(link: String?)
    }

    interface Presenter : com.welrerel.mvp.Presenter<View2, WebTabState> {
        fun getInviteFriendSetting(): InviteFriendSetting?
        fun getUser(): User?
        fun inviteFriend(inviteLink: String)
        fun requestInviteLink()
    }
}
