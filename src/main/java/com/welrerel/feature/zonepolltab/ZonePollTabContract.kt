/*
 * Defines the MVP contract for the poll tab. The presenter, typed over View2 and PollViewState,
 * takes user actions such as tab selection, votes, shares, refresh, paging and retry, and answers
 * queries for settings and state. View2 receives the zone theme, layout config, list items,
 * loading and refresh flags, and error messages.
 */
package com.welrerel.feature.zonepolltab

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.zonecontenttab.event.PollOptionSelection
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.PollOption
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.ImpressionSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

interface ZonePollTabContract {
    interface Presenter : com.welrerel.mvp.Presenter<View2, PollViewState> {
        fun getZoneData(): ThemeConfig2?
        fun onTabSelected(position: Int)
        fun onListSettingChanged(setting: PollOptionSelection?)
        /**
         * selected tells whether the option is being chosen or cleared.
         */
        fun onPollOptionVoted(poll: Poll, pollOption: PollOption, selected: Boolean)
        /**
         * count may be null.
         */
        fun onShareRequested(title: String, url: String, position: Int, count: Int?)
        /**
         * fromUser separates a user-started refresh from one the code triggers.
         */
        fun onRefresh(fromUser: Boolean)
        fun getTheme(): NewThemeConfig?
        fun getLayoutConfig(): LayoutConfig?
        fun getTextSizeSetting(): TextSizeLayoutSetting?
        fun getImpressionSetting(): ImpressionSetting?
        fun getListSetting(): PollOptionSelection?
        fun isReady(): Boolean
        fun getUser(): User?
        fun isLoading(): Boolean
        fun loadMore()
        fun retry()
        fun onResume()
        fun onScreenSelected()
    }

    interface View2 {
        fun setZoneData(zoneData: ThemeConfig2?)
        fun setLayoutConfig(layoutConfig: LayoutConfig)
        fun setItems(items: List<ListItem>)
        /**
         * hasData lets the view tell a first load apart from loading more on top of existing
         * items.
         */
        fun setLoadingState(isLoading: Boolean, hasData: Boolean)
        fun showErrorMessage(message: Int)
        /**
         * The refreshing and loading flags are passed separately.
         */
        fun setRefreshState(isRefreshing: Boolean, isLoading: Boolean)
    }
}
