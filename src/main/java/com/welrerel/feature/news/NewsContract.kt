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
     * Bound to NewsViewState, whose fields mirror most of the getters and setters here.
     */
    interface Presenter : com.welrerel.mvp.Presenter<View, NewsViewState> {

        fun getLocalPushSetting(): LocalPushSetting

        fun getHomePopupSetting(): HomePopupSetting

        fun setNewsContents(contents: List<Content>)

        fun setHasMore(hasMore: Boolean)

        fun setFeedEnabled(feedEnabled: Boolean)

        fun setShowLoading(showLoading: Boolean)

        /**
         * Null is a third state besides true and false, and setNeedsRefresh accepts it too.
         */
        fun getNeedsRefresh(): Boolean?

        fun setNeedsRefresh(needsRefresh: Boolean?)

        fun reload()

        fun refreshAll()

        fun retry()

        fun loadMore()

        /**
         * May return null, while setMessage only accepts a non-null string.
         */
        fun getMessage(): String?

        fun setMessage(message: String)

        fun isShowEmpty(): Boolean

        fun getNewsContents(): List<Content>

        fun isFeedEnabled(): Boolean

        fun getInviteFriendSetting(): InviteFriendSetting

        fun getTabIndex(): Int

        fun selectTab(index: Int)

        fun getUser(): User?

        fun handleInviteReferrer(inviteReferrer: InviteReferrer?)

        /**
         * May return null. saveInviteReferrer needs a non-null referrer, while
         * handleInviteReferrer also takes null.
         */
        fun getInviteReferrer(): InviteReferrer?

        fun getZingCampaignSetting(): ZingCampaignSetting?

        fun saveInviteReferrer(inviteReferrer: InviteReferrer)

        /**
         * Both link openers accept a null string.
         */
        fun openDeepLink(urlString: String?)

        fun openUrl(url: String?)

        fun getUnreadCount(): Int
    }

    interface View {

        fun showUser(user: User?)

        fun showLoading()

        fun hideLoading()

        fun showRetry()

        fun showEmpty()

        fun showMessage(message: String)

        fun showInviteFriend(inviteFriend: InviteFriendSetting)

        fun updateInviteFriend(inviteFriendSettings: InviteFriendSetting?)

        fun showZingCampaign(zingCampaign: ZingCampaign)

        fun showZingCampaignWithFlag(zingCampaign: ZingCampaign, check: Boolean)

        fun showHomePopup(homePopupSetting: HomePopupSetting)

        fun showSpotlight(spotlights: List<SpotlightContent>, duration: Long, viewType: String)
    }

}
