/*
 * Defines the MVP contract for the video content screen. The Presenter, bound to a View2 and a
 * VideoContentViewState, supplies configuration, settings and user state. It also takes the
 * screen's actions, such as refresh, retry, video loading, logging and reporting. View2 receives
 * list updates, loading flags, errors and user data in return.
 */
package com.welrerel.feature.videocontent

import android.support.v7.util.DiffUtil
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.AdsVideoRoll
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.User
import com.welrerel.repository.model.VideoContent
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.log.LogVideo
import com.welrerel.repository.model.setting.AdsVideoRollSetting
import com.welrerel.repository.model.setting.ImpressionSetting
import com.welrerel.repository.model.setting.ReportSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.VideoSetting
import java.util.HashSet

interface VideoContentContract {

    interface Presenter : com.welrerel.mvp.Presenter<View2, VideoContentViewState> {

        val videoId: String

        val dataManager: ThemeConfig2?

        fun getThemeConfig(): NewThemeConfig

        fun getLayoutConfig(): LayoutConfig

        fun getTextSizeConfig(): TextSizeConfig

        fun getPreloadConfig(): PreloadConfig

        fun getTextSizeLayoutSetting(): TextSizeLayoutSetting

        fun getVideoSetting(): VideoSetting

        fun getImpressionSetting(): ImpressionSetting

        fun getReportSetting(): ReportSetting

        fun getUser(): User?

        fun isLoggedIn(): Boolean

        /**
         * Nullable, so follow state can be unknown as well as true or false; setFollowed takes the
         * same three states.
         */
        fun isFollowed(): Boolean?

        fun setFollowed(followed: Boolean?)

        fun getCurrentPage(): Int

        /**
         * Both ad-roll getters may return null.
         */
        fun getAdsVideoRollSetting(): AdsVideoRollSetting?

        fun getAdsVideoRoll(): AdsVideoRoll?

        fun refresh()

        fun retry()

        fun setPosition(position: Int)

        fun setRefreshing(refreshing: Boolean)

        fun loadVideo(videoContent: VideoContent, fromCache: Boolean, onTop: Boolean)

        /**
         * position and freq may be passed as null.
         */
        fun logVideoEvent(videoId: String, source: String, impressionTime: Long, readTime: Long, method: LogVideo.Method, screen: LogVideo.Screen, position: Int?, freq: Int?)

        fun reportEvent(url: String, event: String, extra: Int, time: Int?)

        fun reportContentClick(zoneId: String, content: Content, source: String?, position: Int, extra: Int?)
    }

    interface View2 {

        /**
         * Receives the new item list together with its precomputed DiffUtil.DiffResult, so the
         * view can apply the result to its adapter instead of recalculating it.
         */
        fun onDataChanged(items: List<ListItem>, result: DiffUtil.DiffResult)

        fun setRefreshing(refreshing: Boolean)

        fun setLoading(loading: Boolean)

        fun onError(throwable: Throwable, userInvoked: Boolean)

        fun onUserLoaded(user: User)

        fun onFollowedIdsLoaded(followedIds: HashSet<String>)

        fun onAdClicked2(followState: FollowState)
    }

    /**
     * Two-value state passed to onAdClicked2.
     */
    enum class FollowState {
        GET_FOLLOWED,
        FOLLOWING
    }
}
