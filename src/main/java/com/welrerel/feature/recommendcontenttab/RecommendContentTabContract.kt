/*
 * Declares both sides of the recommended-content tab. The presenter drives the View to render
 * items, the footer state, errors, retry, page data and the user. The view calls the Presenter for
 * event logging, user actions, settings and state lookups, and lifecycle events. The Presenter
 * extends the shared com.welrerel.mvp.Presenter, with View and RecommendContentState as its type
 * arguments. Only signatures are declared here.
 */
package com.welrerel.feature.recommendcontenttab

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.followpublisher.event.FollowPublisherAction
import com.welrerel.feature.zonecontenttab.item.ZoneItem
import com.welrerel.feature.zonecontenttab.event.PollOptionSelection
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
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting
import com.welrerel.repository.model.setting.VideoSetting

interface RecommendContentTabContract {
    interface View {
        fun showRetry()
        fun showError(error: Throwable)
        fun showLayoutConfig(layoutConfig: LayoutConfig)
        fun showItems(items: List<ListItem>)
        fun logEmptyList()
        fun showFollowResult(following: Boolean)
        /**
         * All three flags arrive in one call, so each call sets the whole footer state at once and
         * never changes one flag alone.
         */
        fun setFooterState(loading: Boolean, error: Boolean, empty: Boolean)
        fun scrollToPosition(to: Int)
        fun setControlsVisible(visible: Boolean, animate: Boolean)
        /**
         * Takes the same nullable ThemeConfig2 type that the presenter's getDisplayInfo returns.
         */
        fun showPageData(themes: ThemeConfig2?)
        /**
         * user may be null, matching the nullable result of the presenter's getUser.
         */
        fun showUser(user: User?)
        fun onRefreshComplete()
    }

    /**
     * Most getters here return nullable types, so callers must handle a missing value.
     * isLoadingMore is the exception and always yields a non-null Boolean.
     */
    interface Presenter : com.welrerel.mvp.Presenter<View, RecommendContentState> {
        fun logImpression(zoneId: String, source: String, type: Int, position: Int?)
        /**
         * time and duration are Longs, method and screen come from LogVideo, and both position and
         * value may be null.
         */
        fun logVideoEvent(
            zoneId: String, source: String, time: Long, duration: Long,
            method: LogVideo.Method, screen: LogVideo.Screen, position: Int?, value: Int?
        )

        fun logPublisherAction(zoneId: String, source: String, type: Int, position: Int?, kind: ZoneItem.ZoneItemKind?)
        fun logContentClick(zoneId: String, content: Content?, source: String, type: Int, position: Int?)

        fun getUser(): User?
        fun getVideoAutoplayConfig(): VideoAutoplayConfig?
        fun voteOnPoll(poll: Poll, pollOption: PollOption, removeVote: Boolean)
        /**
         * flollow is the Boolean follow flag. Renaming this parameter would break any Kotlin
         * caller that passes it by name.
         */
        fun setPublisherFollowed(publisher: Publisher, flollow: Boolean)
        fun openUrl(link: String)
        /**
         * logItemAction, logItemHidden and logItemShown share the shape contentId, position and
         * nullable source. onHideItem takes no source.
         */
        fun logItemAction(contentId: String, position: Int, source: Int?)
        fun logItemHidden(contentId: String, position: Int, source: Int?)
        fun onHideItem(contentId: String, position: Int)
        fun logItemShown(contentId: String, position: Int, source: Int?)
        /**
         * The parameter is a nullable Boolean, so null is allowed as a third value besides true
         * and false.
         */
        fun setAutoplay(autoplay: Boolean?)
        fun getImpressionSetting(): ImpressionSetting?
        fun getDisplayInfo(): ThemeConfig2?
        fun isEnabled(): Boolean?
        fun getTextSizeLayoutSetting(): TextSizeLayoutSetting?
        fun getThemeConfig(): NewThemeConfig?
        fun getLayoutConfig(): LayoutConfig?
        fun getTextSizeConfig(): TextSizeConfig?
        fun getPreloadConfig(): PreloadConfig?
        fun getTitleSizeLayoutSetting(): TitleSizeLayoutSetting?
        fun getVideoSetting(): VideoSetting?
        fun getZones(): List<Zone>?
        fun isLoadingMore(): Boolean
        /**
         * Returns a nullable Int, so having no position is a valid answer, unlike the non-null
         * result of isLoadingMore.
         */
        fun getCurrentPosition(): Int?
        fun getFollowState(): FollowPublisherAction?
        fun getZoneState(): PollOptionSelection?
        fun isPageReady(): Boolean?
        fun setPageReady(value: Boolean)
        /**
         * Takes a plain non-null Int, while getCurrentPosition may return null.
         */
        fun setScrollPosition(position: Int)
        /**
         * Both change handlers accept a null action, so implementations must handle null.
         */
        fun onFollowChanged(action: FollowPublisherAction?)
        fun onZoneChanged(action: PollOptionSelection?)
        /**
         * Lifecycle hooks named after the Android start, stop, resume and pause callbacks. No call
         * order is enforced by this interface.
         */
        fun onStart()
        fun onStop()
        fun onResume()
        fun onPause()
        /**
         * onViewReady and onItemClick take no nullable arguments. onItemClick pairs a contentId
         * with its list position.
         */
        fun onViewReady()
        fun onItemClick(contentId: String, position: Int)
    }
}
