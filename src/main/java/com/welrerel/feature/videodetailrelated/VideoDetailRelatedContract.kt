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
    interface View {
        fun isLoading(isLoading: Boolean)

        fun setItems(items: List<ListItem>)

        fun applyTheme(theme: ThemeConfig2?)

        fun onVideoDetailRequestedEvent()

        fun scrollToTop()

        fun showError(errorVisible: Boolean)

        fun onStatusChanged(status: StatusEvent.LoadStatus)

        fun onScrollEvent(isShow: Boolean, itemCount: Int, index: Int)

        fun onContentLoaded(isSuccess: Boolean, content: VideoContent?)

        /**
         * Null when no comment notification is pending.
         */
        fun showNoti(comment: CommentNotification?)

        fun onLoginStateChanged(user: User?)
    }

    /**
     * Actions and read-only state offered to the view. The getters return null until the setting, theme or user
     * has been received.
     */
    interface Presenter : MvpPresenter<View, VideoDetailRelatedState> {

        fun getUser(): User?

        fun getScreen(): VideoDetailRelatedScreen?

        fun getThemeConfig(): NewThemeConfig?

        fun getLayoutConfig(): LayoutConfig?

        fun getTextSizeLayoutSetting(): TextSizeLayoutSetting?

        fun getReportSetting(): ReportSetting?

        fun getImpressionSetting(): ImpressionSetting

        fun getTheme(): ThemeConfig2?

        /**
         * Sets the screen whose content and paging the load calls use.
         */
        fun setScreen(screen: VideoDetailRelatedScreen)

        /** The page plays another video: its related videos and comments are loaded. */
        fun setVideoId(videoId: String)

        /** Loads the related videos and the comments again. */
        fun reload()

        fun loadMoreComments()

        fun viewMoreRelatedVideos()

        /** Expands the replies of [commentId]. */
        fun loadRelated(commentId: String)

        /** The reader asked for the comments again (the comment dialog was dismissed). */
        fun onCommentsRequested()

        fun onCommentNotification(commentNotification: CommentNotification)

        fun clearNotification()

        fun likeComment(id: String, like: Boolean)

        fun deleteComment(commentId: String, videoId: String?)

        /**
         * act is optional and may be null; the other arguments are required.
         */
        fun openContent(id: String, content: Content?, source: String, index: Int, act: Int?)

        /** Logs the open of a related video from its row. */
        fun logItemResult(contentId: String, source: String, position: Int, index: Int?)
    }
}
