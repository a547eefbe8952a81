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

/**
 * Pairs the reply-comment presenter, which holds a ReplyCommentState, with the view it drives.
 */
interface ReplyCommentContract {
    interface ReplyCommentPresenter : Presenter<ReplyCommentView, ReplyCommentState> {
        val themeConfig: NewThemeConfig
        val layoutConfig: LayoutConfig
        val textSizeConfig: TextSizeConfig
        val preloadConfig: PreloadConfig
        val textSizeLayoutSetting: TextSizeLayoutSetting
        val titleSizeLayoutSetting: TitleSizeLayoutSetting
        val placeHolderSetting: PlaceHolderSetting
        val reportSetting: ReportSetting
        val commentSetting: CommentSetting
        val user: User
        val replyCount: Int?
        val loggedIn: Boolean
        /**
         * getComments returns a ThemeConfig2, the same type that showComments takes.
         */
        fun getComments():ThemeConfig2
        fun getCommentAdapter(): CommentContent
        fun getComment():Comment
        fun loadComment(commentId: String)
        fun loadNotification(notification: CommentNotification)
        /**
         * replyTo and sendReply both take the target comment id and the reply text; only sendReply
         * also takes list positions, and either may be null.
         */
        fun replyTo(commentId: String, text: String)
        fun sendReply(commentId: String, text: String, position: Int?, parentPosition:Int?)
        fun setLiked(commentId: String, liked: Boolean)
        fun setLoading(loading: Boolean)
        fun refresh()
        fun reload()
        fun dispose()
    }

    interface ReplyCommentView {
        fun setRefreshing(refreshing: Boolean)
        fun showItems(items: List<ListItem>)
        fun showPageInfo(enableNext: Boolean, position: Int, size: Int)
        fun showUser(user: User)
        fun showCommentSetting(setting: CommentSetting)
        fun showPlaceHolder(setting: PlaceHolderSetting)
        fun showContent(title: String?, enableComment: Boolean, enableHotComment: Boolean)
        /**
         * The error message is passed as an int, not as text.
         */
        fun showError(message: Int)
        fun hideLoading()
        fun showEmpty()
        fun showComments(comments: ThemeConfig2)
    }
}
