package com.welrerel.app.service

import android.content.Context
import android.content.Intent
import com.welrerel.app.PushNotificationHelper
import com.welrerel.app.receiver.ParseBroadcastReceiver

/**
 * Handles a push off the main thread: the receivers hand it the push's extras (under "extra"), and it runs
 * [PushNotificationHelper.showPush] on the payload, which checks the settings and limits, preloads the content and the
 * images, and posts the notification.
 */
class LoadPushContent : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        val extras = intent.getBundleExtra("extra") ?: return
        val data = ParseBroadcastReceiver.getPushData(extras) ?: return
        PushNotificationHelper.showPush(this, data)
    }

    companion object {
        private const val JOB_ID = 101

        @JvmStatic
        fun enqueueWork(context: Context, intent: Intent) {
            enqueueWork(context, LoadPushContent::class.java, JOB_ID, intent)
        }
    }
}
