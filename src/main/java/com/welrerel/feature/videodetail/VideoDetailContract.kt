/*
 * MVP contract for the video detail screen, made only of declarations. Presenter, tied to
 * VideoDetailView and VideoDetailState, exposes the loaded configuration, settings, user and
 * content. It also carries the playback, tab, like, position and logging operations.
 * VideoDetailView declares the rendering callbacks the presenter drives, and FollowStatus names
 * the two follow states passed to showFollowStatus.
 */
package com.welrerel.feature.videodetail

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.zonevideotab.item.VideoItem
import com.welrerel.repository.model.AdsVideoRoll
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.ContentVideo
import com.welrerel.repository.model.Image
import com.welrerel.repository.model.User
import com.welrerel.repository.model.VideoContent
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.log.LogVideo
import com.welrerel.repository.model.setting.AdsVideoRollSetting
import com.welrerel.repository.model.setting.ReportSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting
import com.welrerel.repository.model.setting.VideoDetailV2Setting
import com.welrerel.repository.model.setting.VideoSetting

interface VideoDetailContract {

    /**
     * The generic mvp Presenter is parameterised with VideoDetailView as its view type and
     * VideoDetailState as its state type.
     */
    interface Presenter : com.welrerel.mvp.Presenter<VideoDetailView, VideoDetailState> {
        fun getDetail(): ThemeConfig2?
        fun getThemeConfig(): NewThemeConfig?
        fun getLayoutConfig(): LayoutConfig?
        fun getTextSizeConfig(): TextSizeConfig?
        fun getTextSizeLayoutSetting(): TextSizeLayoutSetting?
        fun getTitleSizeLayoutSetting(): TitleSizeLayoutSetting?
        fun getVideoSetting(): VideoSetting?
        fun getVideoDetailSetting(): VideoDetailV2Setting?
        fun getReportSetting(): ReportSetting?
        fun getLiked(): Boolean?
        fun isLoggedIn(): Boolean
        fun getUser(): User?
        fun getTabIndex(): Int
        /**
         * Nullable here, while the contentId field in VideoDetailState is non-null.
         */
        fun getContentId(): String?
        fun getVideoContent(): VideoContent?
        fun getNextVideoContent(): VideoContent?
        fun getScrollPosition(): Int
        fun getPlayPosition(): Int
        fun getAdsVideoRollSetting(): AdsVideoRollSetting?
        fun getAdsVideoRoll(): AdsVideoRoll?
        fun play()
        fun pause()
        fun release()
        fun setSelectedTab(tab: Int)
        fun setLiked(liked: Boolean?)
        /**
         * Takes a non-null id, whereas getContentId may return null.
         */
        fun setContentId(contentId: String)
        /**
         * logClick and logPlayback both take contentId and source, and the trailing extra value is
         * optional in both.
         */
        fun logClick(contentId: String, content: Content?, source: String, duration: Int, extra: Int?)
        /**
         * The durations here are Long, whereas logClick takes an Int duration; duration2 and extra
         * may be null.
         */
        fun logPlayback(contentId: String, source: String, duration: Long, totalTime: Long, method: LogVideo.Method, screen: LogVideo.Screen, duration2: Int?, extra: Int?)
        fun setVideoContent(videoContent: VideoContent?)
        fun playVideoItem(videoItem: VideoItem)
        fun setPosition(position: Int)
    }

    interface VideoDetailView {
        fun showDetail(detail: ThemeConfig2?)
        fun showFollowStatus(status: FollowStatus)
        /**
         * position and image are nullable, while video, format and title must always be supplied.
         */
        fun showVideo(video: ContentVideo, format: VideoSetting.Format, position: Int?, image: Image?, title: String)
        fun showUser(user: User?)
        fun showVideoContent(videoContent: VideoContent)
        fun showError(throwable: Throwable, video: Boolean)
        /**
         * Takes a HashSet, so the tags arrive without duplicates and in no fixed order.
         */
        fun showTags(tags: HashSet<String>)
        fun updateControls(showFullScreen: Boolean, autoPlay: Boolean)
        fun selectTab(position: Int)
        fun showLoading(isLoading: Boolean)
        fun refreshView()
    }

    /**
     * Value passed to showFollowStatus; it has exactly two states.
     */
    enum class FollowStatus {
        GET_FOLLOWED,
        FOLLOWING
    }
}
