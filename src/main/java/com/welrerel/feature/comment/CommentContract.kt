/*
 * Declares the comment screen's view and presenter pair. The presenter, typed on CommentView and
 * CommentState, pushes list rows, theme, user, counts, notifications, settings and list position
 * to the view through its show and set calls. It takes user actions such as refresh, paging,
 * posting, following and deleting. Its default members are aliases that forward to abstract ones,
 * so an implementation supplies only those.
 */
package com.welrerel.feature.comment

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.User
import com.welrerel.repository.model.event.SendCommentEvent
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.CommentSetting
import com.welrerel.repository.model.setting.NoConnectionSetting
import com.welrerel.repository.model.setting.PlaceHolderSetting
import com.welrerel.repository.model.setting.ReportSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

interface CommentContract {
    interface CommentView {
        fun showItems(items: List<ListItem>)
        fun showContent(content: ThemeConfig2?)
        fun showUser(user: User?)
        fun showCount(itemCount: Int)
        fun showNotification(notification: CommentNotification?)
        fun showSetting(commentSetting: CommentSetting)
        fun showPlaceHolder(placeHolderSetting: PlaceHolderSetting)
        /**
         * Unlike the presenter's setListState, this one also carries a scroll position and offset.
         */
        fun setListState(isForcus: Boolean, position: Int, offset: Int)
        fun setRefreshing(isRefreshing: Boolean)
        fun setLoadingMore(isLoading: Boolean)
        fun showRetry()
    }

    interface CommentPresenter : Presenter<CommentView, CommentState> {
        /**
         * The theme for the current theme config, of the type that showContent receives.
         */
        fun getCommentData(): ThemeConfig2?
        fun getNewThemeConfig(): NewThemeConfig?
        fun getLayoutConfig(): LayoutConfig?
        fun getTextSizeConfig(): TextSizeConfig?
        fun getPreloadConfig(): PreloadConfig?
        fun getTextSizeLayoutSetting(): TextSizeLayoutSetting?
        fun getPlaceHolderSetting(): PlaceHolderSetting?
        fun getReportSetting(): ReportSetting?
        fun getNoConnectionSetting(): NoConnectionSetting?
        fun getUser(): User?
        fun getListCount(): Int
        /**
         * getListState and setListState read and write the flag that shouldOpenCommentDialog and
         * setOpenCommentDialog also reach.
         */
        fun getListState(): Boolean
        fun getScreen(): CommentScreen
        /**
         * Replaces the screen value that getScreen returns.
         */
        fun setScreen(screen: CommentScreen)
        fun setVisible(isVisible: Boolean)
        fun setListState(state: Boolean)
        fun refresh()
        fun loadMore()
        fun hasMore(): Boolean
        fun loadComments(commentId: String)
        fun setFollowed(commentId: String, isFollowed: Boolean)
        fun postComment(commentId: String, comment: String?)
        /**
         * gender is nullable, so the layout can be saved without it.
         */
        fun submitReply(contentId: String, content: Content?, source: String, age: Int, gender: Int?)
        fun handleNotification(notification: CommentNotification)
        /**
         * Loads the comments again from the first page.
         */
        fun reload()
        /**
         * A comment sent on this content: the list is loaded again so that it shows.
         */
        fun onNewComment(result: SendCommentEvent)
        /**
         * Ad impressions are counted once the list is ready.
         */
        fun shouldCountAdsImpression(): Boolean
        fun deleteComment(commentId: String, objectId: String?)
        // The comment list screen's names for the members above.
        fun loadReplies(commentId: String) = loadComments(commentId)
        fun retry(isVisible: Boolean) = setVisible(isVisible)
        /**
         * clearNotification and loadMoreMyComments forward to the lifecycle calls onStop and
         * onPause declared below.
         */
        fun clearNotification() = onStop()
        fun getTheme() = getCommentData()
        fun getCurrentScreen() = getScreen()
        fun getFontConfig() = getPreloadConfig()
        /**
         * Forwards all five arguments to submitReply, including gender even when it is null.
         */
        fun logContent(contentId: String, content: Content?, source: String, age: Int, gender: Int?) = submitReply(contentId, content, source, age, gender)
        fun likeComment(commentId: String, isLiked: Boolean) = setFollowed(commentId, isLiked)
        fun loadMoreMyComments() = onPause()
        /**
         * These two read and write the flag behind getListState and setListState.
         */
        fun shouldOpenCommentDialog() = getListState()
        fun setOpenCommentDialog(open: Boolean) = setListState(open)
        /**
         * These are abstract, so every implementation supplies them, and clearNotification and
         * loadMoreMyComments depend on them.
         */
        fun onResume()
        fun onPause()
        fun onStop()
    }
}
