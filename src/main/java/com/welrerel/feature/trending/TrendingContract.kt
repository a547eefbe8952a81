/*
 * Declares the view and presenter pair for the trending screen. The view receives list items,
 * theme and loading state. The presenter supplies zone and configuration lookups, handles article
 * clicks, and drives refresh, paging and retry.
 */
package com.welrerel.feature.trending

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

interface TrendingContract {
    interface TrendingView {
        fun showItems(items: List<ListItem>)
        fun showTopic(theme: ThemeConfig2?)
        fun setLoading(loading: Boolean)
        fun showEmpty()
        fun hideLoading()
    }

    /**
     * Typed by both TrendingView and TrendingViewState through the generic Presenter base.
     */
    interface TrendingPresenter : Presenter<TrendingView, TrendingViewState> {
        fun getZones(): List<Zone>?
        fun onArticleClicked(id: String, content: Content?, zoneId: String, rootPosition: Int, zoneViewPosition: Int?)
        fun getThemeConfig(): NewThemeConfig?
        fun getLayoutConfig(): LayoutConfig?
        fun getTextSizeConfig(): TextSizeConfig?
        fun getPreloadConfig(): PreloadConfig?
        fun getTextSizeLayoutSetting(): TextSizeLayoutSetting?
        fun refresh()
        fun loadMore()
        fun retry()
    }
}
