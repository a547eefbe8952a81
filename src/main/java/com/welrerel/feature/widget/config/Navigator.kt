package com.welrerel.feature.widget.config

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import com.welrerel.feature.widget.WidgetService

/**
 * Leaves the widget settings screen once they are saved: the host is told the widget is set up,
 * and the widget is reloaded with the new settings.
 */
class Navigator(private val activity: Activity) {

    fun closeConfigured(appWidgetId: Int) {
        activity.setResult(Activity.RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
        WidgetService.updateWidgets(activity, true, appWidgetId)
        activity.finish()
    }
}
