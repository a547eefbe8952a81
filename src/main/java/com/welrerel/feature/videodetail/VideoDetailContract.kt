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

/**
 * Groups the presenter and view roles of the video detail screen, plus the follow status shared by
 * both.
 */
interface VideoDetailContract {

    interface Presenter : com.welrerel.mvp.Presenter<VideoDetailView, VideoDetailState> {
        val detail: ThemeConfig2
        val themeConfig: NewThemeConfig
        val layoutConfig: LayoutConfig
        val textSizeConfig: TextSizeConfig
        val textSizeLayoutSetting: TextSizeLayoutSetting
        val titleSizeLayoutSetting: TitleSizeLayoutSetting
        val videoSetting: VideoSetting
        val videoDetailSetting: VideoDetailV2Setting
        val reportSetting: ReportSetting
        /**
         * Nullable members such as liked, user, videoContent and nextVideoContent can be absent,
         * so callers must check them before use.
         */
        val liked: Boolean?
        val isLoggedIn: Boolean
        val user: User?
        val tabIndex: Int
        val contentId: String
        val videoContent: VideoContent?
        val nextVideoContent: VideoContent?
        val scrollPosition: Int
        val playPosition: Int
        val adsVideoRollSetting: AdsVideoRollSetting
        val adsVideoRoll: AdsVideoRoll

        fun play()
        fun pause()
        fun release()
        fun setSelectedTab(tab: Int)
        fun setLiked(liked: Boolean?)
        fun setContentId(contentId: String)
        /**
         * Content, source and extra are nullable here, so a click can be logged with only the
         * content id and position.
         */
        fun logClick(contentId: String, content: Content?, source: String?, position: Int, extra: Int?)
        fun logPlayback(contentId: String, source: String, from: Long, to: Long, method: LogVideo.Method, screen: LogVideo.Screen, start: Int?, end: Int?)
        fun setVideoContent(videoContent: VideoContent)
        fun setTabDelegate(item: VideoItem)
        fun setPosition(position: Int)
    }

    interface VideoDetailView {
        fun showDetail(detail: ThemeConfig2)
        fun showFollowStatus(status: FollowStatus)
        /**
         * A null position is allowed, so callers may show a video without giving a position.
         */
        fun showVideo(video: ContentVideo, format: VideoSetting.Format, position: Int?, image: Image, url: String)
        fun showUser(user: User)
        fun showVideoContent(videoContent: VideoContent)
        fun showError(throwable: Throwable, video: Boolean)
        fun showTags(tags: HashSet<String>)
        fun updateControls(showFullScreen: Boolean, ignoreVISIBILITY: Boolean)
        fun selectTab(position: Int)
        fun showLoading(isLoading: Boolean)
        fun refreshView()
    }

    /**
     * Both values are passed to showFollowStatus to select how follow state is displayed.
     */
    enum class FollowStatus {
        GET_FOLLOWED,
        FOLLOWING
    }
}
