/*
 * Splits the notification center into a presenter and a view. The presenter receives user and
 * lifecycle input, such as refresh, load more, reload, item taps and channel or zone ids. It also
 * answers the view's lookups for theme, layout, text size and preload settings. The view only
 * renders what it is given: items, title, badge count, loading, empty, refreshing and error
 * states, and articles. The presenter is typed by this view and NotificationCenterState through
 * Presenter.
 */
package com.welrerel.feature.notificationcenter

import android.content.Context
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.BookmarkZoneInfo
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.config.PreloadConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

interface NotificationCenterContract {
    interface NotificationCenterPresenter : Presenter<NotificationCenterView, NotificationCenterState> {
        fun getArticle() : ThemeConfig2?
        fun cancelNotifications(context: Context)
        fun setZoneId(zoneId: String)
        /**
         * subPosition may be null, while position is always required.
         */
        fun logContent(contentId: String, position: Int, subPosition: Int?)
        /**
         * Takes the item's list position, its id and whether it is already read. onItemAction
         * takes the same three values.
         */
        fun openArticle(position: Int, id: String, isRead: Boolean)
        fun getNewThemeConfig(): NewThemeConfig?
        fun setChannel(channel: String)
        fun onItemAction(position: Int, id: String, isRead: Boolean)
        fun getLayoutConfig(): LayoutConfig?
        fun getTextSizeConfig(): TextSizeConfig?
        fun getPreloadConfig(): PreloadConfig?
        fun getTextSizeLayoutSetting(): TextSizeLayoutSetting?
        fun onRefresh()
        fun onLoadMore()
        fun reload()
        fun onDestroy3()
    }

    interface NotificationCenterView {
        fun showItems(items: List<ListItem>)
        fun showTitle(title: String?)
        fun showBadgeCount(count: Int)
        fun showError(throwable: Throwable)
        /**
         * Both this and setEmptyState take whether the state is shown and whether the change is
         * animated.
         */
        fun setLoadingState(visible: Boolean, animated: Boolean)
        fun setEmptyState(visible: Boolean, animated: Boolean)
        fun setRefreshing(refreshing: Boolean)
        fun showLoading()
        fun hideLoading()
        fun showLoadingDialog()
        fun hideLoadingDialog()
        /**
         * Unlike showError, this takes no throwable and only signals a network failure.
         */
        fun showNetworkError()
        /**
         * Asks to turn on notifications for a thread: the setting's message, the popup colors, and
         * the object type, id and subscribe flag that the confirm button hands back.
         */
        fun showArticleDetail(title: String?, info: BookmarkZoneInfo?, action: Int, objectId: String, flag: Boolean)
        fun showArticle(theme: ThemeConfig2?)
    }
}
