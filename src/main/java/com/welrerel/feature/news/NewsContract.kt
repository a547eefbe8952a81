/*
 * Defines the contract between the news presenter and its view. The presenter holds a
 * NewsViewState and exposes feed content, paging and loading flags, settings, tab selection and
 * invite-referrer handling. The view only receives one-way calls that show loading, errors, empty
 * results, user data and several promotional popups.
 */
package com.welrerel.feature.news

import com.welrerel.repository.model.Content
import com.welrerel.repository.model.InviteReferrer
import com.welrerel.repository.model.SpotlightContent
import com.welrerel.repository.model.User
import com.welrerel.repository.model.ZingCampaign
import com.welrerel.repository.model.setting.HomePopupSetting
import com.welrerel.repository.model.setting.InviteFriendSetting
import com.welrerel.repository.model.setting.LocalPushSetting
import com.welrerel.repository.model.setting.ZingCampaignSetting

interface NewsContract {

    /**
     * Extends the generic MVP presenter, typed to this contract's View and NewsViewState.
     */
    interface Presenter : com.welrerel.mvp.Presenter<View, NewsViewState> {

        val localPushSetting: LocalPushSetting?

        val homePopupSetting: HomePopupSetting?

        fun setNewsContents(contents: List<Content>)

        fun setHasMore(showLoading: Boolean)

        var isFeedEnabled: Boolean

        fun setShowLoading(showLoading: Boolean)

        /**
         * Null is a third state besides true and false.
         */
        var needsRefresh: Boolean?

        fun reload()

        fun refreshAll()

        fun retry()

        fun loadMore()

        fun fetchInviteLink()

        /**
         * Nullable, while View.showMessage takes a non-null String, so a null message must be
         * checked before it is shown.
         */
        var message: String?

        val isShowEmpty: Boolean

        /**
         * May be null as well as empty, so callers must handle both cases.
         */
        val newsContents: List<Content>?

        val inviteFriendSetting: InviteFriendSetting?

        val tabIndex: Int

        /**
         * tabIndex is read-only here, so selectTab is the contract's only way to change the
         * selected tab.
         */
        fun selectTab(position: Int)

        /**
         * Nullable, and View.showUser also accepts null, so this value can be passed straight to
         * the view.
         */
        val user: User?

        fun handleInviteReferrer(referrer: InviteReferrer?)

        /**
         * May be null. saveInviteReferrer needs a non-null referrer, while handleInviteReferrer
         * also takes null.
         */
        val inviteReferrer: InviteReferrer?

        val zingCampaignSetting: ZingCampaignSetting?

        fun saveInviteReferrer(inviteReferrer: InviteReferrer)

        fun openDeepLink(contentId: String)

        fun openUrl(inviteLink: String)

        val unreadCount: Int
    }

    /**
     * Every method returns Unit, so calls only flow from presenter to view and nothing is reported
     * back.
     */
    interface View {

        /**
         * Implementations must handle a null user.
         */
        fun showUser(user: User?)

        fun showLoading()

        fun hideLoading()

        fun showRetry()

        fun showEmpty()

        fun showMessage(message: String)

        /**
         * Requires a setting, whereas updateInviteFriend below also accepts null.
         */
        fun showInviteFriend(inviteFriend: InviteFriendSetting)

        fun updateInviteFriend(inviteFriendSettings: InviteFriendSetting?)

        fun showZingCampaign(zingCampaign: ZingCampaign)

        /**
         * Same campaign argument as showZingCampaign, plus a boolean check.
         */
        fun showZingCampaignWithFlag(zingCampaign: ZingCampaign, check: Boolean)

        fun showHomePopup(homePopupSetting: HomePopupSetting)

        fun showSpotlight(spotlights: List<SpotlightContent>, duration: Long, viewType: String)
    }

}
