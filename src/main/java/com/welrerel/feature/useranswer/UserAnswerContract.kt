/*
 * Defines the view and presenter pair for the user-answer screen, where the presenter is a
 * Presenter over UserAnswerView and UserAnswerState. The presenter drives the view through item
 * lists, theme updates and separate loading and refresh flags, and it also exposes the theme,
 * layout and text-size settings.
 */
package com.welrerel.feature.useranswer

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

interface UserAnswerContract {
    interface UserAnswerView {
        fun showItems(items: List<ListItem>)
        fun showAnswerInfo(themeConfig: ThemeConfig2?)
        /**
         * The second flag tells the view whether items were already visible when the operation
         * began.
         */
        fun setLoadingState(isLoading: Boolean, showingItemsBeforeLoading: Boolean)
        fun setRefreshState(isRefreshing: Boolean, showingItemsBeforeRefreshing: Boolean)
        fun hideLoading()
        fun showError()
    }

    interface UserAnswerPresenter : Presenter<UserAnswerView, UserAnswerState> {
        fun getThemeConfig(): NewThemeConfig?
        fun updateFontSize(fontKey: String, fontIndex: Int, newFontIndex: Int?)
        fun getLayoutConfig(): LayoutConfig?
        fun updateLayout(layoutKey: String, firstPosition: Int, dataIndex: Int?)
        fun getTextSizeConfig(): TextSizeConfig?
        fun getTextSizeLayoutSetting(): TextSizeLayoutSetting?

        fun load()
        fun refresh()
    }
}
