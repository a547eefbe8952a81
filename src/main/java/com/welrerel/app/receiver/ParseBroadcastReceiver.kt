/*
 * Receives Parse pushes and shows them in two passes. onPushReceive may log a RECEIVED event, then
 * queues LoadPushContent with the raw extras. Later a "com.parse.push.intent.LOADED" broadcast
 * arrives, sent explicitly to this class through sendLoadedBroadcast (for example by
 * LocalPushReceiver). onReceive routes it to handleLoadedPush, which shows the notification from
 * the com.parse.Data string. Every other action goes to the Parse base receiver.
 */
package com.welrerel.app.receiver

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.welrerel.app.PushNotificationHelper
import com.welrerel.app.service.LoadPushContent
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import com.welrerel.repository.model.log.LogNotification
import com.parse.ParsePushBroadcastReceiver
import io.reactivex.functions.Action

open class ParseBroadcastReceiver : ParsePushBroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        when (intent?.action) {
            "com.parse.push.intent.LOADED" -> handleLoadedPush(context, intent)
            else -> super.onReceive(context, intent)
        }
    }

    override fun onPushReceive(context: Context?, intent: Intent?) {
        context ?: return
        val notificationExamine = intent?.extras ?: return
        val data = getPushData(notificationExamine) ?: return
        val notifyId = PushNotificationHelper.parseNotifyId(data)
        // The event is logged only when the data yields a notify id and asks for receipt logging.
        // The content is queued either way.
        if (notifyId != null && PushNotificationHelper.parseIsLogReceived(data)) {
            val applicationContext = context.applicationContext
            val appComponent = ComponentResolver.resolveComponent(applicationContext, AppComponent::class.java)
            appComponent.repository
                .logNotificationEvent(notifyId, LogNotification.Status.RECEIVED, LogNotification.Source.REMOTE)
                .subscribeOn(appComponent.schedulers.io)
                .subscribe(NoOpCallback, ErrorConsumer())
        }
        val loadPushIntent = Intent(context, LoadPushContent::class.java).apply {
            putExtra("extra", notificationExamine)
        }
        LoadPushContent.enqueueWork(context, loadPushIntent)
    }

    /**
     * Completion does nothing here, and only errors are handled, by ErrorConsumer.
     */
    private object NoOpCallback : Action {
        override fun run() {
        }
    }

    private fun handleLoadedPush(context: Context?, intent: Intent?) {
        context ?: return
        val notificationExamine = intent?.extras ?: return
        val data = getPushData(notificationExamine) ?: return
        PushNotificationHelper.showLocalOrRemotePush(context, data)
    }

    companion object {
        fun sendLoadedBroadcast(context: Context, extras: Bundle) {
            Intent("com.parse.push.intent.LOADED")
                .apply {
                    putExtras(extras)
                    setClass(context, ParseBroadcastReceiver::class.java)
                }
                .also(context::sendBroadcast)
        }

        /**
         * Returns null both when the key is absent and when reading the Bundle throws, so every
         * caller stops the same way in both cases.
         */
        fun getPushData(notificationExamine: Bundle): String? {
            return try {
                notificationExamine.getString("com.parse.Data")
            } catch (ex: Exception) {
                null
            }
        }
    }
}
