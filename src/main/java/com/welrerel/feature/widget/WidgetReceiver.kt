package com.welrerel.feature.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the widget's broadcasts (its buttons, the retry text and the update and flip alarms,
 * all built by WidgetService) and hands each one, with its action and extras, to WidgetService as
 * work.
 */
class WidgetReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        WidgetService.enqueueWork(context, Intent(intent).setClass(context, WidgetService::class.java))
    }
}
