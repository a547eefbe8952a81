/*
 * Forwards each DownloadManager completion broadcast to
 * DownloadImageService.enqueueCompleteNotification with the finished download's id. The id falls
 * back to 0 when the extra is absent, and other actions are dropped.
 */
package com.welrerel.app.receiver

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.welrerel.app.service.DownloadImageService

class DownloadReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE != intent.action) return
        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
        DownloadImageService.enqueueCompleteNotification(context, id)
    }
}
