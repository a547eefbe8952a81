/*
 * Declares both sides of the home screen's MVP pair. The presenter takes commands for state
 * refresh, tab selection, lifecycle, loading, badge and comment notifications, and answers queries
 * about tab setting, page, visibility and edit mode. The View lists the rendering callbacks the
 * presenter drives.
 */
package com.welrerel.feature.home

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.setting.TabSetting

interface HomeContract {
    /**
     * The presenter is typed to the View view and keeps its data in HomeState.
     */
    interface Presenter : com.welrerel.mvp.Presenter<View, HomeState> {
        fun updateState(rerun: Boolean, clearData: Boolean)
        fun showCommentNotification(commentNotification: CommentNotification?)
        fun setEnabled(enable: Boolean)
        fun setShowBadge(showBadge: Boolean)
        val data: ThemeConfig2?
        fun refresh()
        fun onResume()
        fun onPause()
        fun selectTab(tabIndex: Int)
        fun onRetry()
        fun setLoading(loading: Boolean)
        fun getTabSetting(): TabSetting?
        fun getSelectedTab(): Int
        fun getCurrentPage(): Int
        fun isVisible(): Boolean
        fun isEditMode(): Boolean
    }

    interface View {
        fun showLoading(showBadge: Boolean)
        fun showData(themeConfig: ThemeConfig2?)
        fun showPage(loading: Boolean, sizeItem: Int, currentPage: Int)
        fun showError()
        fun showTabs(tabSetting: TabSetting)
        /**
         * Takes a non-null notification, while the presenter's showCommentNotification accepts
         * null.
         */
        fun showCommentNotification(commentNotification: CommentNotification, tabSetting: String?)
        fun showCommentDialog(message: CommentNotification, cm: String?)
    }
}
