/*
 * Defines both sides of the user history screen. The presenter, typed over this View and a
 * HistoryState, takes lifecycle, refresh, paging and item events and exposes the theme, layout,
 * text size, preload and banner settings. The View takes what to draw, from the user and list
 * items to loading, refresh, error, retry and empty states.
 */
package com.welrerel.feature.userhistory

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.HistoryBannerSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

interface UserHistoryContract {
    interface Presenter: com.welrerel.mvp.Presenter<View, HistoryState> {
        fun onContentSelected(content: Content)
        /**
         * Takes an action name, the content it applies to if there is one, an offset and an
         * optional list position.
         */
        fun onItemAction(action: String, item: Content?, offset: Int, position: Int?)
        val displayData: ThemeConfig2?
        val themeConfig: NewThemeConfig?
        val layoutConfig: LayoutConfig?
        val textSizeConfig: TextSizeConfig?
        val preloadConfig: PreloadConfig?
        val textSizeLayoutSetting: TextSizeLayoutSetting?
        val historyBannerSetting : HistoryBannerSetting?
        val count : Int
        fun onResume()
        fun onPause()
        fun onRefresh()
        fun onLoadMore()

    }
    interface View {
        fun showDisplay(themeConfig: ThemeConfig2?)
        fun showUser(user: User?)
        fun showError(t: Throwable)
        fun showItems(items: List<ListItem>)
        fun showLoading(visible: Boolean, next: Boolean)
        fun setEmpty(empty : Boolean)
        /**
         * Sets the refresh indicator and the visibility of the refresh button together.
         */
        fun setRefreshing(refreshing: Boolean, refreshBtnVisible: Boolean)
        fun hideLoading()
        fun showRetry()
        fun onRefreshStart()
        fun onRefreshEnd()
        fun showEmptyView()
        fun hideEmptyView()
    }
}
