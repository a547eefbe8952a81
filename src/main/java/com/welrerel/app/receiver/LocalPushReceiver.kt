/*
 * Handles a local push broadcast by recording on the io scheduler that a local push arrived. When
 * the push data carries a time range that PushNotificationHelper can parse, the extras are re-sent
 * at once as a LOADED broadcast to ParseBroadcastReceiver. Otherwise they go to LoadPushContent as
 * queued work. A missing context or missing extras end it quietly, and any exception along the way
 * is swallowed.
 */
package com.welrerel.app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.welrerel.app.PushNotificationHelper
import com.welrerel.app.service.LoadPushContent
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver

class LocalPushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return
        val notificationExamine = intent?.extras ?: return
        try {
            val applicationContext = context.applicationContext
            val appComponent = ComponentResolver.resolveComponent(applicationContext, AppComponent::class.java)
            // The subscribe call returns at once, and its failures go to ErrorConsumer, so the
            // push is handled even if recording fails.
            appComponent.repository
                .markLocalPushReceived()
                .subscribeOn(appComponent.schedulers.io)
                .subscribe({}, ErrorConsumer())

            // A push held for its time range passed showPush's checks (its id is saved as shown): it is shown as loaded.
            if (ParseBroadcastReceiver.getPushData(notificationExamine)?.let { PushNotificationHelper.parseAvailableTimeRange(it) } != null) {
                ParseBroadcastReceiver.sendLoadedBroadcast(context, notificationExamine)
                return
            }
            val loadPushIntent = Intent(context, LoadPushContent::class.java).apply {
                putExtra("extra", notificationExamine)
            }
            LoadPushContent.enqueueWork(context, loadPushIntent)
        } catch (ignored: Exception) {
        }
    }
}
