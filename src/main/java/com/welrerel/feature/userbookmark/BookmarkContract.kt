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

/**
 * Contract between the bookmark screen and its presenter.
 */
interface BookmarkContract {
    interface ViewCallbacks {
        /**
         * Both flags are passed together so one call can show loading or content in its error
         * form.
         */
        fun showLoading(isShowLoading: Boolean, isError: Boolean)
        fun showContent(isShowContent: Boolean, isError: Boolean)
        fun showEmptyState()
        fun showErrorState()
        fun showItems(items: List<ListItem>)
        fun applyTheme(theme: ThemeConfig2)
        fun showSyncSuccess()
        fun showError(t: Throwable)
        fun showProcessingDialog()
        fun hideProcessingDialog()
        fun setMenuVisible(menuVisible: Boolean)
        fun showSyncLoginDialog()
        fun onUserChanged(user: User)
    }

    /**
     * The presenter keeps BookmarkViewState and exposes the configs the screen reads when building
     * items.
     */
    interface Presenter : com.welrerel.mvp.Presenter<ViewCallbacks, BookmarkViewState> {
        fun theme(): ThemeConfig2
        fun openContent(content: Content)
        fun onRefresh()
        fun loadMore()
        fun onBookmarkEvent(bookmarkEvent: ContentBookmarkEvent)
        fun onStop()
        /**
         * page is nullable, so a click can be reported without a page.
         */
        fun onItemClick(contentId: String, content: Content, position: Int, page: Int?)
        fun newThemeConfig(): NewThemeConfig
        fun removeContent(content: Content)
        fun layoutConfig(): LayoutConfig
        fun textSizeConfig(): TextSizeConfig
        fun preloadConfig(): PreloadConfig
        fun textSizeLayoutSetting(): TextSizeLayoutSetting
        fun bookmarkSyncPopupSetting(): BookmarkSyncPopupSetting
        fun position(): Int
        fun onLoginSuccess()
    }
}
