/*
 * Defines both sides of the bookmark screen. The view implements ViewCallbacks to show loading,
 * content, empty and error states, dialogs, themes and user changes. The view drives the Presenter
 * to reload, page, remove, save and sync bookmarks and to read configs and settings. The
 * Presenter's generic types tie it to these callbacks and to BookmarkViewState.
 */
package com.welrerel.feature.userbookmark

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.event.ContentBookmarkEvent
import com.welrerel.repository.model.setting.BookmarkSyncPopupSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

interface BookmarkContract {
    interface ViewCallbacks {
        /**
         * Both flags are passed together: refreshing shows the pull-to-refresh spinner, loadingMore
         * the shimmer rows.
         */
        fun showLoading(refreshing: Boolean, loadingMore: Boolean)
        /**
         * Passes two independent flags in a single call.
         */
        fun showContent(isLoadMoreEnable: Boolean, toTop: Boolean)
        fun showEmptyState()
        fun showErrorState()
        fun showItems(items: List<ListItem>)
        fun applyTheme(config: ThemeConfig2?)
        fun showSyncSuccess()
        fun showError(throwable: Throwable)
        fun showProcessingDialog()
        fun hideProcessingDialog()
        fun setMenuVisible(visible: Boolean)
        fun showSyncLoginDialog()
        fun onUserChanged(user: User?)
    }

    /**
     * Extends the base presenter, typed with these callbacks and BookmarkViewState.
     */
    interface Presenter : com.welrerel.mvp.Presenter<ViewCallbacks, BookmarkViewState> {
        fun getTheme(): ThemeConfig2?
        fun getNewThemeConfig(): NewThemeConfig?
        fun getLayoutConfig(): LayoutConfig?
        fun getTextSizeConfig(): TextSizeConfig?
        fun getPreloadConfig(): PreloadConfig?
        fun getTextSizeLayoutSetting(): TextSizeLayoutSetting?
        fun getBookmarkSyncPopupSetting(): BookmarkSyncPopupSetting?
        /**
         * The number of bookmarks kept on the device.
         */
        fun getPage(): Int
        fun reload()
        fun loadMore()
        fun removeBookmark(content: Content)
        fun removeAllBookmarks()
        fun resetUserState()
        fun onBookmarkEvent(bookmarkEvent: ContentBookmarkEvent)
        /**
         * Only contentId and position are required; content and count may be null.
         */
        fun saveBookmark(contentId: String, content: Content?, position: Int, count: Int?)
        fun unsaveContent(content: Content)
    }
}
