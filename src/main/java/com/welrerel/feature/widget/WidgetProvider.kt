/*
 * Relays widget lifecycle callbacks to the widget service and the content store. Updates enqueue a
 * refresh that is not forced. Deletions remove each widget's stored config and stop its alarms.
 * Restores move stored data from old ids to new ones, pair by pair. Store calls run on the IO
 * scheduler; their results are discarded and their errors go to an ErrorConsumer.
 */
package com.welrerel.feature.widget

import android.annotation.SuppressLint
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver

/**
 * Implementation of App Widget functionality.
 */
class WidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        if (appWidgetIds == null || appWidgetIds.isEmpty()) return
        // The refresh is not forced, so a list saved in the last five minutes is reused. All ids
        // go into one job.
        WidgetService.updateWidgets(context, false, *appWidgetIds)
    }

    @SuppressLint("CheckResult")
    override fun onDeleted(context: Context, appWidgetIds: IntArray?) {
        if (appWidgetIds == null || appWidgetIds.isEmpty()) return
        val component = ComponentResolver.resolveComponent(context.applicationContext, AppComponent::class.java)
        val contentService = component.contentService()
        val schedulerFactory = component.schedulerFactory()
        for (appWidgetId in appWidgetIds) {
            contentService
                    .removeWidgetConfig(appWidgetId)
                    .subscribeOn(schedulerFactory.ioScheduler())
                    .subscribe(DeleteCompleteAction, ErrorConsumer())
        }
        // Alarms are cancelled at once, without waiting for the asynchronous config removals to
        // finish.
        WidgetService.cancelWidgets(context, *appWidgetIds)
    }

    @SuppressLint("CheckResult")
    override fun onRestored(context: Context, oldWidgetIds: IntArray?, newWidgetIds: IntArray?) {
        // Ids are paired by index, so both arrays must be the same length; any mismatch or empty
        // input restores nothing.
        if (oldWidgetIds == null || oldWidgetIds.isEmpty() || newWidgetIds == null || newWidgetIds.size != oldWidgetIds.size) return
        val component = ComponentResolver.resolveComponent(context.applicationContext, AppComponent::class.java)
        val contentService = component.contentService()
        val schedulerFactory = component.schedulerFactory()
        for (i in oldWidgetIds.indices) {
            contentService
                    .updateCommentStatus(oldWidgetIds[i], newWidgetIds[i])
                    .subscribeOn(schedulerFactory.ioScheduler())
                    .subscribe(RestoreCompleteAction, ErrorConsumer())
        }
    }
}
