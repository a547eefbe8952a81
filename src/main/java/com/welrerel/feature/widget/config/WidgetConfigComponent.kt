package com.welrerel.feature.widget.config

/**
 * The widget configuration screen's child graph: its presenter and the activity's fields.
 */
interface WidgetConfigComponent {
    fun presenter(): WidgetConfigContract.Presenter
    fun inject(activity: WidgetConfigActivity)
}
