/*
 * Declares the presenter and view interfaces for the reply-comment screen. The presenter is typed
 * over the view and a screen state, exposes config and setting getters, and offers actions for
 * loading, liking, replying, deleting and notifications. The view receives items, page info, the
 * user, settings, errors and the theme. Default members in both interfaces forward to abstract
 * ones, so an implementation supplies only the abstract members.
 */
package com.welrerel.feature.replycomment

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.comment.CommentContent
import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.CommentSetting
import com.welrerel.repository.model.setting.PlaceHolderSetting
import com.welrerel.repository.model.setting.ReportSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting

interface ReplyCommentContract {
    interface ReplyCommentPresenter : Presenter<ReplyCommentView, ReplyCommentState> {
        /**
         * getTheme returns a ThemeConfig2, the same type that showComments takes.
         */
        fun getTheme(): ThemeConfig2?
        fun getThemeConfig(): NewThemeConfig?
        fun getLayoutConfig(): LayoutConfig?
        fun getTextSizeConfig(): TextSizeConfig?
        fun getPreloadConfig(): PreloadConfig?
        fun getTextSizeLayoutSetting(): TextSizeLayoutSetting?
        fun getTitleSizeLayoutSetting(): TitleSizeLayoutSetting?
        fun getPlaceHolderSetting(): PlaceHolderSetting?
        fun getReportSetting(): ReportSetting?
        fun getCommentSetting(): CommentSetting?
        fun getUser(): User?
        fun getReplyCount(): Int?
        fun getCommentAdapter(): CommentContent?
        fun getComment(): Comment?
        fun getLoggedIn(): Boolean
        fun setLoading(loading: Boolean)
        fun refresh()
        fun loadComments()
        fun setLiked(commentId: String, isLiked: Boolean)
        /**
         * replyTo and sendReply both take the target id; only sendReply also takes list positions,
         * and either may be null.
         */
        fun replyTo(commentId: String, text: String?)
        fun loadComment(commentId: String)
        /**
         * The last two parameters are nullable Ints, and the aliases below pass them through
         * unchanged.
         */
        fun sendReply(contentId: String, source: String, text: Int?, ggId: Int?)
        fun loadNotification(notification: CommentNotification)
        fun markNotificationRead()
        fun deleteComment(commentId: String, objectId: String?)
        // The reply screens' names for the members above.
        fun onCommentClicked(commentId: String) = loadComment(commentId)
        /**
         * loadMore, loadNewReplies and reload all forward to loadComments, so they behave
         * identically.
         */
        fun loadMore() = loadComments()
        fun loadNewReplies() = loadComments()
        fun reload() = loadComments()
        /**
         * dispose only marks the notification read and releases nothing else itself.
         */
        fun dispose() = markNotificationRead()
        fun getSetting() = getCommentSetting()
        fun theme() = getTheme()
        /**
         * Yields the reply count, which may be null.
         */
        fun getPlaceHolderIndex() = getReplyCount()
        /**
         * Yields a TextSizeLayoutSetting, not a number.
         */
        fun getPageIndex() = getTextSizeLayoutSetting()
        fun likeComment(commentId: String, liked: Boolean) = setLiked(commentId, liked)
        /**
         * logContentOpened and the four-argument replyTo send a reply with the same arguments.
         * This replyTo is an overload separate from the abstract two-argument one.
         */
        fun logContentOpened(contentId: String, source: String, text: Int?, ggId: Int?) = sendReply(contentId, source, text, ggId)
        fun replyTo(contentId: String, source: String, text: Int?, ggId: Int?) = sendReply(contentId, source, text, ggId)
    }

    interface ReplyCommentView {
        fun setRefreshing(refreshing: Boolean)
        fun showItems(items: List<ListItem>)
        fun showPageInfo(enableNext: Boolean, position: Int, size: Int)
        fun showUser(user: User?)
        fun showCommentSetting(setting: CommentSetting)
        fun showPlaceHolder(setting: PlaceHolderSetting)
        fun showContent(title: String, enableComment: Boolean, enableHotComment: Boolean)
        fun showError(message: Int)
        fun hideLoading()
        fun showEmpty()
        fun showComments(comments: ThemeConfig2?)
        // The presenter's names for the calls above.
        fun updateReplyCount(count: Int) = showError(count)
        /**
         * This Boolean overload of showError drives the refresh indicator rather than an error
         * message.
         */
        fun showError(show: Boolean) = setRefreshing(show)
        /**
         * An unavailable comment just hides loading.
         */
        fun showCommentUnavailable() = hideLoading()
        /**
         * A deleted comment shows the empty state.
         */
        fun showCommentDeleted() = showEmpty()
        /**
         * The comment and content counts go into showPageInfo's position and size.
         */
        fun showNotificationCount(enableNext: Boolean, commentCount: Int, contentCount: Int) = showPageInfo(enableNext, commentCount, contentCount)
        fun showTheme(theme: ThemeConfig2?) = showComments(theme)
    }
}
