package com.welrerel.feature.comment

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.CommentSetting
import com.welrerel.repository.model.setting.NoConnectionSetting
import com.welrerel.repository.model.setting.PlaceHolderSetting
import com.welrerel.repository.model.setting.ReportSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

/**
 * Contract between the comment screen and its presenter.
 */
interface CommentContract {
    /**
     * Operations the presenter calls on the activity or fragment hosting the list.
     */
    interface CommentView {
        /**
         * Receives the full item list each time, not a partial change.
         */
        fun showItems(items: List<ListItem>)
        fun showContent(content: ThemeConfig2)
        fun showUser(user: User)
        fun showCount(itemCount: Int)
        fun showNotification(notification: CommentNotification)
        fun showSetting(commentSetting: CommentSetting)
        fun showPlaceHolder(placeHolderSetting: PlaceHolderSetting)
        /**
         * Passes a list position and pixel offset together with the isForcus flag.
         */
        fun setListState(isForcus: Boolean, position: Int, offset: Int)
        fun setRefreshing(isRefreshing: Boolean)
        fun setLoadingMore(isLoading: Boolean)
        fun showRetry()
    }

    /**
     * Both the activity and fragment components expose this presenter, so neither host may rely on
     * the other's behaviour.
     */
    interface CommentPresenter : Presenter<CommentView, CommentPresenter2> {
        /**
         * commentData has the same type that showContent receives.
         */
        val commentData: ThemeConfig2
        val newThemeConfig: NewThemeConfig
        val layoutConfig: LayoutConfig
        val textSizeConfig: TextSizeConfig
        val preloadConfig: PreloadConfig
        val textSizeLayoutSetting: TextSizeLayoutSetting
        val placeHolderSetting: PlaceHolderSetting
        val reportSetting: ReportSetting
        val noConnectionSetting: NoConnectionSetting
        val user: User?
        val highlightIndex: Int?
        val isLoading: Boolean
        val screen: CommentScreen
        /**
         * Replaces the screen value that the screen property returns.
         */
        fun setScreen(screen: CommentScreen)
        fun setVisible(isVisible: Boolean)
        fun setLoading(isLoading: Boolean)
        fun refresh()
        fun loadMore()
        /**
         * Checked by the host before calling loadMore.
         */
        fun hasMore(): Boolean
        fun loadComments(articleId: String)
        fun setFollowed(userId: String, isFollowed: Boolean)
        fun postComment(comment: String, articleId: String)
        /**
         * hasVoted is nullable, so a reply can be sent without a vote value.
         */
        fun submitReply(commentId: String, content: Content, url: String, position: Int, hasVoted: Int?)
        fun handleNotification(notification: CommentNotification)
        fun onResume()
        fun onPause()
        fun onStop()
    }
}
