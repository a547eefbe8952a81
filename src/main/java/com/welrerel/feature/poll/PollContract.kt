/*
 * Pairs a presenter and a view for the poll screen. The view exposes setters for theme, poll,
 * user, settings, list items, messages and the loading and refreshing flags. The presenter takes
 * actions such as loading, refreshing, paging, zone filtering, voting, opening polls or links,
 * reporting and bookmarking. It also answers queries for configuration, settings, the user, the
 * poll and its vote state.
 */
package com.welrerel.feature.poll

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.zonecontenttab.event.PollOptionSelection
import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.PollOption
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.CommentSetting
import com.welrerel.repository.model.setting.PlaceHolderSetting
import com.welrerel.repository.model.setting.ReportSetting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

interface PollContract {

    /**
     * PollState is the second type parameter of Presenter, next to the view type.
     */
    interface PollContractPresenter : Presenter<PollContractView, PollState> {

        fun load()

        fun refresh()

        fun loadMore()

        fun onZoneSelected(selection: PollOptionSelection)

        fun vote(poll: Poll, pollOption: PollOption, isSelected: Boolean)

        fun openPoll(contentId: String)

        /**
         * streamPosition is nullable, so a report may carry no position.
         */
        fun reportClick(contentId: String, content: Content, source: String, strategy: Int, streamPosition : Int?)

        fun openLink(deeplink: String, contentId: String)

        fun getThemeConfig(): NewThemeConfig

        fun getLayoutConfig(): LayoutConfig

        fun getTextSizeConfig(): TextSizeConfig

        /**
         * Unlike getThemeConfig, this may return null.
         */
        fun getThemeSetting(): ThemeConfig2?

        fun getPreloadConfig(): PreloadConfig

        fun getTextSizeLayoutSetting(): TextSizeLayoutSetting

        fun getPlaceHolderSetting(): PlaceHolderSetting

        fun getReportSetting(): ReportSetting

        /**
         * May return null, while the view's setUser takes a non-null User, so a caller must check
         * before passing it on.
         */
        fun getUser() : User?

        fun updateBookmark(contentId: String, bookmarked: Boolean)

        fun setExpanded(expanded: Boolean)

        fun getIndex() : Int

        fun isVoted() : Boolean

        fun getPoll2() : Poll

        fun getZoneFilter(): PollOptionSelection
    }

    interface PollContractView {

        fun setThemeSetting(themeSetting: ThemeConfig2)

        fun setPoll(poll: Poll)

        fun setUser(user: User)

        fun setCommentSetting(commentSetting: CommentSetting)

        fun setPlaceHolderSetting(placeHolderSetting: PlaceHolderSetting)

        /**
         * Takes ListItem rows, the base type that PollAdapter's holders work with.
         */
        fun setItems(items: List<ListItem>)

        fun showMessage(message: String)

        fun setLoading(isLoading: Boolean)

        fun setRefreshing(isRefreshing: Boolean)
    }
}
