package com.welrerel.feature.widget.config

import com.welrerel.app.adapter.recyclerview.ListItem

/**
 * The widget settings screen: the zone list to pick from, the refresh interval and auto-flip, and
 * saving them for one widget (the presenter's "style" is the widget id).
 */
interface WidgetConfigContract {
    interface ContentView {
        fun setItems(items: List<ListItem>)
        fun setRefreshInterval(minutes: Int)
        fun setFlipEnabled(enabled: Boolean)
        fun showMessage(message: String)
        fun onConfigSaved()
    }

    interface Presenter : com.welrerel.mvp.Presenter<ContentView, WidgetConfigState> {
        fun forceReload()
        fun saveConfig()
        fun selectStyle(style: Int)
        fun selectZone(zoneId: String)
        fun setRefreshInterval(min: Int)
        fun setFlipEnabled(enabled: Boolean)
    }
}
