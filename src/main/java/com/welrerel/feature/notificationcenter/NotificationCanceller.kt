/*
 * Cancels the posted Android notification for each config in the list it receives, as the Consumer
 * that cancelNotifications subscribes with.
 */
package com.welrerel.feature.notificationcenter

import android.app.NotificationManager
import android.content.Context

import com.welrerel.repository.model.notification.ContentNotiConfig

import io.reactivex.functions.Consumer

internal class NotificationCanceller(private val context: Context) : Consumer<List<ContentNotiConfig>> {

    override fun accept(t: List<ContentNotiConfig>) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        t.forEach {
            // NotificationManager.cancel takes an Int id, hence toInt(); an empty list cancels
            // nothing.
            notificationManager.cancel(it.notifyId.toInt())
        }
    }

}
