/*
 * Defines a tab view that shows a TabSetting or a login dialog, and a presenter that may return no
 * setting.
 */
package com.welrerel.feature.event

import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.setting.TabSetting

interface EventContract {
    interface TabView {
        fun showTab(tabSetting: TabSetting)

        fun showLoginDialog()
    }

    interface TabPresenter : Presenter<TabView, EventModel> {
        fun getTabSetting(): TabSetting?
    }
}
