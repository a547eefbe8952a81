/*
 * After boot, reschedules the daily reminder through PushNotificationHelper, unless the private
 * "preload" preferences hold cancel_preload as true. Any other broadcast action is ignored.
 */
package com.welrerel.app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.welrerel.app.PushNotificationHelper

class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_BOOT_COMPLETED != intent.action) return
        if (context.getSharedPreferences("preload", Context.MODE_PRIVATE).getBoolean("cancel_preload", false)) return
        PushNotificationHelper.scheduleDailyReminder(context)
    }
}
