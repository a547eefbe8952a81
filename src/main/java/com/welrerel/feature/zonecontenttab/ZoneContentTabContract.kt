/*
 * Defines both sides of the zone content tab. The presenter interface receives paging, lifecycle,
 * scroll, selection, playback and logging calls and hands out configuration and state. The view
 * interface holds the rendering commands. Only signatures are fixed here. Several parameters and
 * results are nullable, so implementations must accept or return null wherever the types allow it.
 */
package com.welrerel.feature.zonecontenttab

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.followpublisher.event.FollowPublisherAction
import com.welrerel.feature.zonecontenttab.item.ZoneItem
import com.welrerel.feature.zonecontenttab.event.ActionHolder
import com.welrerel.feature.zonecontenttab.event.AdFeedbackInfo
import com.welrerel.feature.zonecontenttab.event.ContentLabel
import com.welrerel.feature.zonecontenttab.event.PollOptionSelection
import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.PollOption
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.User
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.log.LogVideo
import com.welrerel.repository.model.setting.ImpressionSetting
import com.welrerel.repository.model.setting.NoConnectionSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting
import com.welrerel.repository.model.setting.VideoDetailV2Setting
import com.welrerel.repository.model.setting.VideoSetting

interface ZoneContentTabContract {
    /**
     * Bound through the generic Presenter to ZoneContentTabView as its view type and
     * ZoneContentTabViewState as its state type.
     */
    interface ZoneContentTabPresenter : Presenter<ZoneContentTabView, ZoneContentTabViewState> {

        fun getLastUpdateTime(): Long

        fun getCurrentZoneItem(): ConnectionState

        fun refresh()

        fun loadMore()

        fun retry()

        fun onAppResume()

        fun onAppPause()

        fun release()

        /**
         * The result is nullable, so callers must handle null as a third state besides true and
         * false. setAutoPlay accepts the same three values.
         */
        fun isAutoPlayEnabled(): Boolean?

        fun onScrollPosition(pos: Int)

        fun followPublisher(followPublisherAction: FollowPublisherAction)

        /**
         * This callback and the next four take nullable arguments, so implementations must handle
         * a null argument.
         */
        fun onItemViewed(videoMetaData: ActionHolder?)

        fun onPublisherClicked(id: PollOptionSelection?)

        fun onAdsClicked(id: ContentLabel?)

        fun onPollSwiped(content: AdFeedbackInfo?)

        fun onItemSelected(state: ConnectionState?)

        /**
         * voteSuccess comes from the caller, so the vote outcome is already known when this is
         * called.
         */
        fun votePoll(poll: Poll, pollOption: PollOption, voteSuccess: Boolean)

        fun setPublisherFollowState(publisher: Publisher, isFollow: Boolean)

        fun setAutoPlay(isAutoPlay: Boolean?)

        fun onKeywordChanged(keyword: String?)

        fun onLinkClick(url: String, layoutType: Int)

        /**
         * currentSelectedTab is nullable here and in the other action and logging calls, so a call
         * may arrive without a tab.
         */
        fun onItemAction(contentId: String, actionType: Int, currentSelectedTab: Int?)

        fun onContentShare(contentId: String, shareContentAction: Content, shareMethod: String, actionType: Int, currentSelectedTab: Int?)

        fun onPublisherAction(isFollowing: String, publisherId: String, actionType: Int, currentSelectedTab: Int?)

        /**
         * Takes a ZoneItem.ZoneItemKind on top of the id, action type and tab fields shared with
         * the other action calls.
         */
        fun onRelatedAction(id: String, relatedType: String, actionType: Int, currentSelectedTab: Int?, kind: ZoneItem.ZoneItemKind)

        /**
         * duration is passed as a String, while total and current are Longs. Both actionType and
         * currentSelectedTab may be null.
         */
        fun logVideoEvent(url: String, duration: String, total: Long, current: Long, method: LogVideo.Method, screenType: LogVideo.Screen, actionType: Int?, currentSelectedTab: Int?)

        fun setMuted(isMuted: Boolean)

        /**
         * Returns the same ThemeConfig2 type that ZoneContentTabView.showState accepts.
         */
        fun getDataState(): ThemeConfig2

        fun logClick(contentId: String, type: Int)

        fun logImpression(contentId: String, actionType: Int, currentSelectedTab: Int?)

        fun setPlaybackEnabled(enable: Boolean)

        fun getThemeConfig(): NewThemeConfig

        fun logView(contentId: String, type: Int, currentSelectedTab: Int?)

        fun setPreloadEnabled(enabled: Boolean)

        fun getLayoutConfig(): LayoutConfig

        fun getTextSizeConfig(): TextSizeConfig

        fun getPreloadConfig(): PreloadConfig

        fun getVideoAutoplayConfig(): VideoAutoplayConfig

        fun getTextSizeLayoutSetting(): TextSizeLayoutSetting

        fun getTitleSizeLayoutSetting(): TitleSizeLayoutSetting

        fun getVideoSetting(): VideoSetting

        fun getImpressionSetting(): ImpressionSetting

        fun getVideoDetailSetting(): VideoDetailV2Setting

        fun getNoConnectionSetting(): NoConnectionSetting

        /**
         * Non-null result: an implementation must always return a User, and getZones must always
         * return a list, which may be empty.
         */
        fun getUser(): User

        fun getZones(): List<Zone>

        fun isReady(): Boolean

        /**
         * Nullable result, so callers must handle a missing zone index.
         */
        fun getCurrentZoneIndex(): Int?

        fun getVideoState(): ActionHolder

        fun getAdsState(): ContentLabel

        fun isFollowingEnabled(): Boolean

        fun getFollowPublisherState(): FollowPublisherAction

        fun getPollState(): AdFeedbackInfo

        fun getPublisherState(): PollOptionSelection

        fun isVisible(): Boolean
    }

    /**
     * Every method here returns Unit, so the view reports nothing back through this interface.
     */
    interface ZoneContentTabView {

        /**
         * set loading state to UI
         */

        fun showLoading()

        fun showState(state: ThemeConfig2)

        fun showUser(user: User)

        fun showLayoutConfig(config: LayoutConfig)

        /**
         * show error to UI
         */

        fun showError(error: Throwable)

        /**
         * show items to UI
         */

        fun showItems(items: List<ListItem>, hasMoreItems: Boolean)

        fun showRefreshing(isRefreshing: Boolean)

        fun setLoadingState(isVisible: Boolean, showProgress: Boolean)

        fun scrollToPosition(position: Int)

        fun setRefreshEnabled(enabled: Boolean)

        /**
         * showRetryButton is passed separately from showEmptyState, so the empty state can be
         * shown with or without a retry button.
         */
        fun showEmptyState(showEmptyState: Boolean, showRetryButton: Boolean)

        fun setCurrentTab(position: Int)

        fun setTextSize(textSizeType: Int)

        fun hideLoading()

        /**
         * Pairs with hideNoConnection, as showLoading pairs with hideLoading; none of these take
         * arguments.
         */
        fun showNoConnection()

        fun hideNoConnection()
    }

}
