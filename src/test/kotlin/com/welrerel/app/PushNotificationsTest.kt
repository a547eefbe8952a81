/*
 * Checks how PushNotificationHelper, InAppNotifications and LocalPushScheduler turn JSON push
 * payloads into posted notifications, withheld banners and scheduled alarms. Robolectric's shadow
 * NotificationManager and AlarmManager are read to see what was posted or scheduled. In a payload,
 * notifyId becomes the notification id, and its data object carries contentId or scheme, headline
 * and title. Scheduled alarms carry their payload as a string extra under com.parse.Data. The
 * tests read that string back and either parse it as JSON or pass it to showPush, as if the alarm
 * had fired.
 */
package com.welrerel.app

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.welrerel.app.receiver.LocalPushReceiver
import com.welrerel.feature.contentpage.OpenPushContentPageActivity
import com.welrerel.repository.model.Content
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A push payload becomes a system notification or is held back in-app; local pushes are scheduled as alarms. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaoMoiApplication::class)
class PushNotificationsTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun inAppBannerShowsOnlyForAnotherTargetThanTheOneOnScreen() {
        // canShow compares a push's target with the kind and id of the screen on display: the same
        // zone id is refused and another one allowed.
        val zonePush = """{"data":{"scheme":"zalonews://zoneContent?zoneId=5"}}"""
        assertFalse(InAppNotifications.canShow(zonePush, "zoneContent", "5"))
        assertTrue(InAppNotifications.canShow(zonePush, "zoneContent", "7"))

        val webPush = """{"data":{"scheme":"zalonews://web?url=https%3A%2F%2Fexample.org%2Fa"}}"""
        // The page on screen with an added query still counts as the push's page, while a
        // different path does not.
        assertFalse(InAppNotifications.canShow(webPush, "web", "https://example.org/a?ref=1"))
        assertTrue(InAppNotifications.canShow(webPush, "web", "https://example.org/b"))

        val contentPush = """{"data":{"contentId":"123"}}"""
        assertFalse(InAppNotifications.canShow(contentPush, "content", "123"))
        assertTrue(InAppNotifications.canShow(contentPush, "content", "124"))
        // A payload that is not JSON gives false rather than throwing.
        assertFalse(InAppNotifications.canShow("not json", "content", "124"))
    }

    @Test
    fun aPushWithNoScreenOpenPostsANotificationThatOpensTheArticle() {
        // No activity is running in this test, so the payload is posted as a system notification
        // under id 42 from its notifyId.
        PushNotificationHelper.showLocalOrRemotePush(context,
            """{"notifyId":"42","data":{"contentId":"123","headline":"Tin nóng","title":"Một bài báo"}}""")

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).getNotification(42)
        assertNotNull(notification)
        assertEquals("Tin nóng", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Một bài báo", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // savedIntent is the Intent wrapped in the notification's content PendingIntent.
        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals(OpenPushContentPageActivity::class.java.name, opened.component?.className)

        // A payload whose data holds only a headline posts nothing under id 43.
        PushNotificationHelper.showLocalOrRemotePush(context, """{"notifyId":"43","data":{"headline":"no title"}}""")
        assertNull(shadowOf(manager).getNotification(43))
    }

    @Test
    fun aPreloadPushDoesNotShowTheImageOfThePushBefore() {
        // what an earlier push with a big image leaves behind
        PushNotificationHelper.bigPicture = android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888)
        // bigPicture is a shared field on the helper that an earlier push can leave set; this
        // outApp preload payload must show neither that image nor any other, and use its preload
        // title as the big text.
        PushNotificationHelper.showPush(context, """{"notifyId":"45","outApp":true,"preload":{"headline":"Tin mới","title":"Bài đã tải sẵn"}}""")

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).getNotification(45)
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE))
        assertEquals("Bài đã tải sẵn", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
    }

    @Test
    fun localPushesFireAtCumulativeDelaysAndTheReminderAtEightPm() {
        // A Content with only its title and the "spotlight" value set, and every other argument
        // null or an empty list.
        fun content(id: String) = Content(id, null, null, null, null, null, null, null, null, null, "Bài $id", null,
            emptyList(), null, null, "spotlight", null, null, null, null, null, null)
        // Three contents and two delays in seconds give two alarms at cumulative delays, 10 s and
        // 10 + 20 = 30 s, and none for the third content.
        LocalPushScheduler.scheduleLocalPushes(context, listOf(content("1"), content("2"), content("3")), listOf(10, 20), true, false)

        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val scheduled = alarms.scheduledAlarms
        assertEquals(2, scheduled.size)
        // Trigger times are on the elapsedRealtime clock, so subtracting it leaves each alarm's
        // delay.
        val delays = scheduled.map { it.triggerAtTime - android.os.SystemClock.elapsedRealtime() }.sorted()
        assertEquals(listOf(10_000L, 30_000L), delays)
        val first = shadowOf(scheduled.minByOrNull { it.triggerAtTime }!!.operation).savedIntent
        assertEquals(LocalPushReceiver::class.java.name, first.component?.className)
        val payload = JSONObject(first.getStringExtra("com.parse.Data"))
        // The earliest alarm's payload has index 1 and its title with a full stop appended.
        assertEquals(1, payload.getInt("index"))
        assertEquals("Bài 1.", payload.getJSONObject("data").getString("title"))

        PushNotificationHelper.scheduleDailyReminder(context)
        // The reminder is the one alarm repeating every three days; it must trigger at 20:00 local
        // time and lie in the future.
        val reminder = alarms.scheduledAlarms.single { it.interval == AlarmManager.INTERVAL_DAY * 3 }
        val at = java.util.Calendar.getInstance().apply { timeInMillis = reminder.triggerAtTime }
        assertEquals(20, at.get(java.util.Calendar.HOUR_OF_DAY))
        assertTrue(reminder.triggerAtTime > System.currentTimeMillis())
        // when it fires, the reminder's payload (what LoadPushContent hands on) posts its notification
        PushNotificationHelper.showPush(context, shadowOf(reminder.operation).savedIntent.getStringExtra("com.parse.Data")!!)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Passing the reminder's saved payload to showPush, as the alarm would, posts under id
        // 1001 with its own title.
        assertEquals("Đừng bỏ lỡ!", shadowOf(manager).getNotification(1001).extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun theSpotlightSeriesPostsAfterTheHomeKey() {
        // setup leaves this activity resumed; pausing and stopping it keeps it created but out of
        // view.
        val screen = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup()
        LocalPushScheduler.scheduleLocalPushes(context, listOf(Content("7", null, null, null, null, null, null, null, null, null, "Bài 7", null,
            emptyList(), null, null, "spotlight", null, null, null, null, null, null)), listOf(10), true, false)
        // One content and one delay give a single alarm, whose payload is read back.
        val payload = shadowOf(shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.single().operation).savedIntent.getStringExtra("com.parse.Data")!!
        screen.pause().stop() // the home key: the screen stays on the stack, out of view
        PushNotificationHelper.showPush(context, payload)
        val manager = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // With the screen stopped, the spotlight payload posts under id 1001, using the content
        // title plus a full stop.
        assertEquals("Bài 7.", manager.getNotification(1001).extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun aPushHeldForItsTimeRangeIsPostedWhenItsAlarmFires() {
        // The range is a one-minute window two hours ahead, wrapped past midnight, so now lies
        // outside it; at 14:30, for example, hour is 16 and the range is 1600_1601.
        val hour = (java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) + 2) % 24
        PushNotificationHelper.showPush(context, """{"notifyId":"44","availableTimeRange":"${"%02d00_%02d01".format(hour, hour)}",""" +
            """"showInNextTimeRange":true,"outApp":true,"data":{"contentId":"123","headline":"Tin đêm","title":"Một bài báo"}}""")
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Outside its range with showInNextTimeRange set, the push is not posted, and a single
        // alarm is scheduled instead.
        assertNull(shadowOf(manager).getNotification(44))

        val held = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.single()
        // Sending the held PendingIntent and idling the main looper delivers it, which posts the
        // notification under its original id.
        held.operation!!.send()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("Tin đêm", shadowOf(manager).getNotification(44).extras.getString(Notification.EXTRA_TITLE))
    }
}
