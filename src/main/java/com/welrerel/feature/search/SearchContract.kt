/*
 * Defines how the search screen's view and presenter talk to each other. The presenter drives
 * View2 with state flags, list items, the theme, errors, refresh and loading indicators. The view
 * calls back into the presenter to open a content item with its source, rank and level, to
 * refresh, to clear the search or to set the saved flag. The presenter is typed over View2 and
 * SearchState, and exposes nullable config and setting values along with the zone list.
 */
package com.welrerel.feature.search

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

interface SearchContract {
    interface View2 {
        fun showState(loading: Boolean, empty: Boolean, error: Boolean)
        fun showItems(items: List<ListItem>)
        fun showContent(theme: ThemeConfig2?)
        fun showError(msg: String?)

        fun setRefreshing(refreshing: Boolean)

        fun showLoading()
        fun hideLoading()
    }

    interface Presenter : com.welrerel.mvp.Presenter<View2, SearchState> {
        val zones: List<Zone>?

        fun openContent(contentId: String, content: Content?, source: String, rank: Int, level: Int?)

        fun setSaved(saved: Boolean)

        val newThemeConfig: NewThemeConfig?
        val layoutConfig: LayoutConfig?
        val textSizeConfig: TextSizeConfig?
        val preloadConfig: PreloadConfig?
        val textSizeLayoutSetting: TextSizeLayoutSetting?
        fun isTopicSaved(topic: String?): Boolean

        fun refresh()
        fun clearSearch()
    }
}
