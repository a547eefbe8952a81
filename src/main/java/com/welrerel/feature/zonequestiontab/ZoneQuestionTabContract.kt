/*
 * Defines the presenter-view contract for the zone question tab. The presenter answers config
 * queries, all nullable, and takes user actions, refresh and release. The view receives layout
 * config, content source, items, scroll position, and loading and empty states.
 */
package com.welrerel.feature.zonequestiontab

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.ImpressionSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

interface ZoneQuestionTabContract {
    /**
     * The presenter is typed by this contract's View2 and by QuestionTabState.
     */
    interface Presenter : com.welrerel.mvp.Presenter<ZoneQuestionTabContract.View2, QuestionTabState> {
        fun getContentSource(): ThemeConfig2?

        fun onItemSelected(position: Int)

        /**
         * The value argument is optional and may be null.
         */
        fun trackAction(action: String, position: Int, value: Int?)

        fun setLoading(loading: Boolean)

        fun getThemeConfig(): NewThemeConfig?

        fun reportAction(action: String, position: Int, value: Int?)

        /**
         * These getters can return null, for example before config is known.
         */
        fun getLayoutConfig(): LayoutConfig?

        fun getTextSizeConfig(): TextSizeConfig?

        fun getTextSizeLayoutSetting(): TextSizeLayoutSetting?

        fun getImpressionSetting(): ImpressionSetting?

        fun isEmpty2(): Boolean

        fun isLoaded(): Boolean

        fun onScreenSenderAction()

        fun refresh()

        fun onScreenSenderEvent()

        /**
         * Ends the presenter's work on this tab.
         */
        fun release()
    }

    interface View2 {
        fun setLayoutConfig(layoutConfig: LayoutConfig)

        fun clearContent()

        fun setContentSource(contentSource: ThemeConfig2?)

        fun setItems(items: List<ListItem>)

        fun scrollToItem(position: Int)

        /**
         * The animate flag lets the view switch states either with or without animation.
         */
        fun setLoadingState(isLoading: Boolean, animate: Boolean)

        fun setEmptyState(isEmpty: Boolean, animate: Boolean)
    }
}
