package com.welrerel.feature.videodetailrelated

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.videodetail.events.StatusEvent
import com.welrerel.mvp.MvpPresenter
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.User
import com.welrerel.repository.model.VideoContent
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.ImpressionSetting
import com.welrerel.repository.model.setting.ReportSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

interface VideoDetailRelatedContract {
    /**
     * Callbacks the presenter uses to update the related-videos screen.
     */
    interface View2 {
        fun setLoadingState(loading: Boolean)

        /**
         * Takes a nullable list; null is passed through to the implementation.
         */
        fun setItems(items: List<ListItem>?)

        fun applyTheme(themeConfig: ThemeConfig2)

        fun postVideoDetailEvent()

        fun scrollToTop()

        fun setErrorVisible(visible: Boolean)

        fun onStatusChanged(status: StatusEvent.LoadStatus)

        fun postScrollEvent(isScrollFinish: Boolean, count: Int, pos: Int)

        fun postVideoContentEvent(isVideoReady: Boolean, content: VideoContent)

        fun showCommentNotification(commentNotification: CommentNotification)

        fun onLoginStateChanged(user: User?)
    }

    /**
     * Actions and read-only state offered to the view. screen is the only nullable value here.
     */
    interface Presenter : MvpPresenter<View2, VideoDetailRelatedPresenter2> {

        val user: User

        val screen: VideoDetailRelatedScreen?

        val themeConfig: NewThemeConfig

        val layoutConfig: LayoutConfig

        val textSizeLayoutSetting: TextSizeLayoutSetting

        val reportSetting: ReportSetting

        val impressionSetting: ImpressionSetting

        /**
         * Sets the screen whose content and paging the load calls use.
         */
        fun setScreen(screen: VideoDetailRelatedScreen)

        val theme: ThemeConfig2

        fun reloadRelated()

        fun loadMoreComments()

        fun viewMoreRelatedVideos()

        fun loadUserComments()

        fun markMessageRead()

        fun likeComment(id: String, like: Boolean)

        fun reportComment(id: String, reportType: String)

        fun expandComment(id: String)

        /**
         * act is optional and may be null; the other arguments are required.
         */
        fun openContent(id: String, content: Content, source: String, index: Int, act: Int?)

        fun logContentView(id: String, source: String, index: Int, act: Int?)

        fun addCommentNotification(commentNotification: CommentNotification)

        fun recordRelatedVideoId(videoId: String)

    }
}
