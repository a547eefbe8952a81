/*
 * Defines the MVP contract for the content detail screen. View2 receives what to show: content,
 * user, follow state, items, errors and loading, refresh, progress and empty indicators.
 * Presenter, typed on View2 and ContentState through the shared base, exposes the content, configs
 * and settings the screen reads, the user actions it forwards (follow, like, share, comment and
 * reply handling, reporting, video logging), and lifecycle hooks it expects to receive.
 */
package com.welrerel.feature.content

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.ContentBody
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.config.VideoAutoplayConfig
import com.welrerel.repository.model.log.LogVideo
import com.welrerel.repository.model.setting.ImpressionSetting
import com.welrerel.repository.model.setting.ReportSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting
import com.welrerel.repository.model.setting.VideoSetting

interface ContentContract {
    /**
     * The two values passed to View2.showFollowType.
     */
    enum class FollowType {
        GET_FOLLOWED,
        FOLLOWING
    }

    /**
     * Each call updates one part of the screen. The visible flags let the presenter switch
     * indicators on and off independently.
     */
    interface View2 {
        fun showContentDetail(requestOptions: ThemeConfig2)

        fun showFollowType(followType: FollowType)

        fun showCommentNotification(commentNotification: CommentNotification)

        fun showContent(content: Content, firstTimeLoad: Boolean)

        fun showUser(user: User)

        /**
         * The preload flag tells the view whether the failure came from a preload rather than a
         * normal load.
         */
        fun showError(error: Throwable, preload: Boolean)

        fun showItems(items: List<ListItem>)

        fun showLoading(visible: Boolean)

        /**
         * Carries whether another page exists plus the sort and next values, which the presenter
         * can later use in loadNextPage.
         */
        fun showPagination(hasNext: Boolean, sortBy: Int, next: Int)

        fun showRefreshing(visible: Boolean, enable: Boolean)

        fun showEmptyState(visible: Boolean)

        fun showProgress(visible: Boolean)
    }

    /**
     * Getters with nullable results (content, request options, layout and autoplay configs, user,
     * follow and comment state) may return null, and callers must handle that; the other config
     * and setting getters always return a value.
     */
    interface Presenter : com.welrerel.mvp.Presenter<View2, ContentState> {
        fun getContentId(): String

        fun getContent2(): Content?

        fun getContentBodies(): List<ContentBody>

        fun getRequestOptions(): ThemeConfig2?

        fun getThemeConfig(): NewThemeConfig

        fun getLayoutConfig(): LayoutConfig?

        fun getTextSizeConfig(): TextSizeConfig

        fun getPreloadConfig(): PreloadConfig

        fun getVideoAutoplayConfig(): VideoAutoplayConfig?

        fun getTextSizeLayoutSetting(): TextSizeLayoutSetting

        fun getTitleSizeLayoutSetting(): TitleSizeLayoutSetting

        fun getVideoSetting(): VideoSetting

        fun getImpressionSetting(): ImpressionSetting

        fun getReportSetting(): ReportSetting

        fun getUser(): User?

        fun getFollowState(): Boolean?

        fun getCommentState(): Boolean?

        fun isLoggedIn(): Boolean

        fun isVip(): Boolean

        fun followPublisher()

        fun handleCommentNotification(commentNotification: CommentNotification)

        fun setCommentsVisible(isVisible: Boolean?)

        fun removeComment(commentId: String)

        /**
         * replyTotal is nullable while total is not, here and in sendReply.
         */
        fun replyComment(contentId: String, content: Content, userName: String, total: Int, replyTotal: Int?)

        fun deleteComment(contentId: String, commentId: String)

        fun sendReply(contentId: String, commentId: String, total: Int, replyTotal: Int?)

        fun likeComment(commentId: String, like: Boolean)

        fun logVideoPlay(contentId: String, videoId: String, duration: Long, totalDuration: Long, method: LogVideo.Method, screen: LogVideo.Screen, transId: Int?, position: Int?)

        fun onVisibleChanged(visible: Boolean)

        fun onAutoPlayChanged(autoPlay: Boolean)

        fun setLoggedIn(isLoggedIn: Boolean?)

        fun deleteReply(id: String)

        fun reportComment(contentId: String, commentId: String, reportType: Int, reply: Int?)

        /**
         * The view forwards its lifecycle to these hooks, together with visibility and autoplay
         * changes.
         */
        fun onStart()

        fun onStop()

        fun onResume()

        fun onPause()

        fun retry()

        fun loadNextPage()

        fun refreshContent()

        fun likeContent()

        fun unlikeContent()

        fun shareContent()
    }
}
