/*
 * Defines the contract between the spotlight screen and its presenter. The presenter is a
 * Presenter over SpotlightView2 and SpotlightModel that drives refreshing, paging and opening
 * articles. It sends results back through the view callbacks, which cover bindings, settings, item
 * lists, loading and refresh state, progress and the empty state. It also exposes nullable
 * configuration values for the view to read.
 */
package com.welrerel.feature.spotlight

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.SpotlightSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

interface SpotlightContract {

    interface SpotlightView2 {
        fun showBindings(themeConfig: ThemeConfig2?)
        fun showSetting(setting: SpotlightSetting)
        fun showItems(items: List<ListItem>)
        fun setLoadingMore(isLoading: Boolean, fromServer: Boolean)
        fun setRefreshing(isRefresh: Boolean, isRefreshToastEnable: Boolean)
        fun showProgress()
        fun hideProgress()
        fun showEmpty()
    }

    interface SpotlightPresenter : Presenter<SpotlightView2, SpotlightModel> {
        fun refreshSpotlight()
        fun loadMore()
        /**
         * serverIndex is nullable, so an article can be opened without a server index.
         */
        fun openArticle(articleId: String, content: Content?, position: Int, serverIndex: Int?)
        val themeConfig: NewThemeConfig?
        val layoutConfig: LayoutConfig?
        val textSizeConfig: TextSizeConfig?
        val preloadConfig: PreloadConfig?
        val textSizeLayoutSetting: TextSizeLayoutSetting?
    }

}
