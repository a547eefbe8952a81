/*
 * Calls each broadcast receiver's onReceive directly on the Robolectric application, then inspects
 * the system services for the outcome: shadow alarms for the boot receiver, pending jobs for the
 * download and local-push receivers, shown notifications for the Parse receiver. Every test sends
 * an intent the receiver takes, and most also send one it must ignore, comparing the two results.
 */
package com.welrerel.app.receiver

import android.app.AlarmManager
import android.app.DownloadManager
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import com.welrerel.app.BaoMoiApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Each receiver does its job when sent its intent, and nothing on an intent it does not take. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaoMoiApplication::class)
class ReceiversTest {

    /**
     * These are getters, not stored values, so every use fetches the service and its pending
     * alarms or jobs again and sees the state left by the latest onReceive.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val jobs get() = (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).allPendingJobs

    @Test
    fun bootReschedulesTheReminderUnlessPreloadWasCancelled() {
        val preload = context.getSharedPreferences("preload", Context.MODE_PRIVATE)
        // commit writes synchronously, so the receiver reads the new flag on the next line.
        preload.edit().putBoolean("cancel_preload", true).commit()
        BootReceiver().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertTrue(alarms.scheduledAlarms.isEmpty())

        preload.edit().putBoolean("cancel_preload", false).commit()
        // With preload allowed, a non-boot intent still schedules nothing, so only
        // ACTION_BOOT_COMPLETED triggers the alarm below.
        BootReceiver().onReceive(context, Intent(Intent.ACTION_USER_PRESENT))
        assertTrue(alarms.scheduledAlarms.isEmpty())
        BootReceiver().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))
        // single() also fails unless exactly one alarm is scheduled; its repeat interval must be
        // three days.
        assertEquals(AlarmManager.INTERVAL_DAY * 3, alarms.scheduledAlarms.single().interval)
    }

    @Test
    fun aFinishedDownloadAndALocalPushQueueTheirWork() {
        DownloadReceiver().onReceive(context, Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L))
        assertTrue(jobs.any { it.id == 100 })

        // Without the "com.parse.Data" extra no job with id 101 is queued; the same action
        // carrying "{}" queues it.
        LocalPushReceiver().onReceive(context, Intent("com.welrerel.app.receiver.RECEIVE"))
        assertFalse(jobs.any { it.id == 101 })
        LocalPushReceiver().onReceive(context, Intent("com.welrerel.app.receiver.RECEIVE").putExtra("com.parse.Data", "{}"))
        assertTrue(jobs.any { it.id == 101 })
    }

    @Test
    fun aLoadedParsePushIsShown() {
        // The payload's notifyId "9" becomes the notification id that getNotification(9) then
        // finds.
        ParseBroadcastReceiver().onReceive(context, Intent("com.parse.push.intent.LOADED")
            .putExtra("com.parse.Data", """{"notifyId":"9","outApp":true,"data":{"contentId":"123","title":"Một bài báo"}}"""))
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(shadowOf(manager).getNotification(9))
    }
}
