/*
 * Defines the two sides of the user-poll screen. View2 lists the display calls for loading, empty,
 * error and item states. Presenter builds on the generic presenter typed with View2 and
 * UserPollState; it exposes the user, layout, text-size and theme config, and offers refresh,
 * paging and voting.
 */
package com.welrerel.feature.userpoll

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.zonecontenttab.event.PollOptionSelection
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.PollOption
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

interface UserPollContract {
    interface View2 {
        fun showLoading(refreshing: Boolean, loadMore: Boolean)
        fun showEmptyState(refreshing: Boolean, loadMore: Boolean)
        fun showError()
        fun hideError()
        fun hideLoading()
        fun showItems(items: List<ListItem>)
        fun showArticle(themeConfig: ThemeConfig2?)
    }

    interface Presenter : com.welrerel.mvp.Presenter<View2, UserPollState> {
        /**
         * This is mutable, unlike the other properties, and has the same type as
         * UserPollState.itemSource.
         */
        var itemSource: PollOptionSelection?
        val user: User?
        val layoutConfig: LayoutConfig?
        val textSizeSetting: TextSizeLayoutSetting?
        val themeConfig: NewThemeConfig?

        fun refresh()
        fun loadMore()
        fun vote(poll: Poll, option: PollOption, unVote: Boolean)
    }
}
