/*
 * Turns a push payload, a JSON string, into an Android notification or an in-app event. showPush
 * is the entry point. It reads config and stored state through AppComponent use cases and applies
 * several gates: opt-outs per kind, a cap on visible notifications with replacement, time since
 * the app was last active, an allowed time of day, and read or viewed content. It then downloads
 * images into the shared largeIcon and bigPicture fields and hands off to showLocalOrRemotePush.
 * That method either builds and posts a notification whose click intent comes from the first
 * present section of preload, crossApps or data, or takes the in-app route. Each parse helper
 * re-reads the raw string and falls back to a fixed default on any error; pushes outside their
 * time range are deferred by an alarm broadcast carrying the same payload.
 */
package com.welrerel.app

import android.annotation.TargetApi
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.content.ContextCompat

import com.welrerel.R
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.app.activity.OpenPushBrowsableActivity
import com.welrerel.app.receiver.LocalPushReceiver
import com.welrerel.app.util.PackageChecker
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import com.welrerel.feature.contentpage.OpenPushContentPageActivity
import com.welrerel.feature.web.WebActivity
import com.welrerel.feature.web.WebScreen
import com.welrerel.repository.model.config.CommentNotiConfig
import com.welrerel.repository.model.config.NotificationConfig
import com.welrerel.repository.model.log.LogNotification
import com.welrerel.repository.model.notification.ContentNotiConfig

import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar
import java.util.HashMap
import java.util.Random

import me.zalo.startuphelper.QueryHelper

import org.json.JSONObject

import timber.log.Timber
import com.welrerel.app.scheduling.compose

/**
 * Singleton whose only state is the two bitmap fields below, shared by every caller.
 */
object PushNotificationHelper {

    /**
     * Written by loadLargeIcon and read by buildNotification. It keeps the last loaded icon until
     * showPush overwrites or clears it, so the load has to run before the build for the same
     * payload.
     */
    var largeIcon: Bitmap? = null
    /**
     * Same lifecycle as largeIcon, written by loadBigPicture; when non-null it switches the
     * notification to the big-picture style.
     */
    var bigPicture: Bitmap? = null

    /**
     * Returns null when the string is not JSON or has no "data" object. A payload may also carry
     * "preload" or "crossApps", and callers use the first of preload, crossApps, data that is
     * present.
     */
    fun parseDataObject(data: String): JSONObject? {
        return try {
            JSONObject(data).getJSONObject("data")
        } catch (e: Exception) {
            null
        }
    }

    fun parseCrossAppsObject(data: String): JSONObject? {
        return try {
            JSONObject(data).getJSONObject("crossApps")
        } catch (e: Exception) {
            null
        }
    }

    fun parsePreloadObject(data: String): JSONObject? {
        return try {
            JSONObject(data).getJSONObject("preload")
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The notifyId is also the Android notification id and the key of stored ContentNotiConfig
     * entries, so wherever toInt is applied to it, it has to be numeric or that call throws.
     */
    fun parseNotifyId(data: String): String? {
        return try {
            JSONObject(data).getString("notifyId")
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Cap used by the trimming loop in showPush. A missing or invalid value falls back to 6 when
     * AppFlavor.isNotifyLimitEnabled is true and to 1 otherwise.
     */
    fun parseMaxNotifyShow(data: String): Int {
        return try {
            JSONObject(data).getInt("maxNotifyShow")
        } catch (e: Exception) {
            return if (AppFlavor.isNotifyLimitEnabled) 6 else 1
        }
    }

    /**
     * Seconds, counted from the entry's createTime, during which a notification is exempt from the
     * cap; 0 means no exemption.
     */
    fun parseHighPriorityTime(data: String): Long {
        return try {
            JSONObject(data).getLong("highPriorityTime")
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * Ids whose notifications are cancelled and dropped from storage before the cap is applied. An
     * error partway through the array discards what was read and returns an empty list.
     */
    fun parseReplaceNotiIds(data: String): List<String> {
        return try {
            val jsonArray = JSONObject(data).getJSONArray("replaceNotiIds")
            val result = mutableListOf<String>()
            for (i in 0 until jsonArray.length()) {
                result.add(jsonArray.getString(i))
            }
            return result
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * The boolean flags that follow fall back, when the key is missing, not a boolean or the
     * string is not JSON, to true for isShow, isPreload, isSound and isVibrate, and to false for
     * isLogReceived, isLocal, outApp and filterRead.
     */
    fun parseIsShow(data: String): Boolean {
        return try {
            JSONObject(data).getBoolean("isShow")
        } catch (e: Exception) {
            true
        }
    }

    fun parseIsPreload(data: String): Boolean {
        return try {
            JSONObject(data).getBoolean("isPreload")
        } catch (e: Exception) {
            true
        }
    }

    fun parseIsSound(data: String): Boolean {
        return try {
            JSONObject(data).getBoolean("isSound")
        } catch (e: Exception) {
            true
        }
    }

    fun parseIsVibrate(data: String): Boolean {
        return try {
            JSONObject(data).getBoolean("isVibrate")
        } catch (e: Exception) {
            true
        }
    }

    fun parseIsLogReceived(data: String): Boolean {
        return try {
            JSONObject(data).getBoolean("isLogReceived")
        } catch (e: Exception) {
            false
        }
    }

    fun parseIsLocal(data: String): Boolean {
        return try {
            JSONObject(data).getBoolean("isLocal")
        } catch (e: Exception) {
            false
        }
    }

    /**
     * -1 means no index; showLocalOrRemotePush logs the local-push event only for other values.
     */
    fun parseIndex(data: String): Int {
        return try {
            JSONObject(data).getInt("index")
        } catch (e: Exception) {
            -1
        }
    }

    fun parseOutApp(data: String): Boolean {
        return try {
            JSONObject(data).getBoolean("outApp")
        } catch (e: Exception) {
            false
        }
    }

    fun parseFilterRead(data: String): Boolean {
        return try {
            JSONObject(data).getBoolean("filterRead")
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Seconds of required inactivity; null turns the check off. Example: 3600 suppresses the push
     * if the app was active within the last hour.
     */
    fun parseAfterLastActive(data: String): Long? {
        return try {
            JSONObject(data).getLong("afterLastActive")
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Expected form is "from_to", each side in a format parseTimeOfDayMillis accepts, for example
     * "800_2130".
     */
    fun parseAvailableTimeRange(data: String): String? {
        return try {
            JSONObject(data).getString("availableTimeRange")
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Defaults to true, so a push outside its time range is rescheduled unless the payload sets
     * this to false.
     */
    fun parseShowInNextTimeRange(data: String): Boolean {
        return try {
            JSONObject(data).getBoolean("showInNextTimeRange")
        } catch (e: Exception) {
            true
        }
    }

    fun getContentId(data: JSONObject): String {
        return data.optString("contentId", "")
    }

    /**
     * Returns the scheme only when DeepLinkRouter accepts it, else an empty string; an empty
     * result makes buildOpenIntent fall through to contentId.
     */
    fun getValidScheme(data: JSONObject): String {
        val scheme = data.optString("scheme", "")
        if (DeepLinkRouter.isSupportedDeepLink(Uri.parse(scheme))) {
            return scheme
        }
        return ""
    }

    fun getHeadline(data: JSONObject): String {
        return data.optString("headline", "")
    }

    /**
     * Unlike the headline, a missing title yields null, and buildNotification then gives up on the
     * notification.
     */
    fun getTitle(data: JSONObject): String? {
        return data.optString("title", null)
    }

    fun getImage(data: JSONObject): String? {
        return data.optString("image", null)
    }

    fun getImageBig(data: JSONObject): String? {
        return data.optString("imageBig", null)
    }

    /**
     * Comma-separated package names, checked in buildCrossAppsIntent.
     */
    fun getInstalledApps(crossApps: JSONObject): String {
        return crossApps.optString("installedApps", "")
    }

    fun getNotInstallApps(crossApps: JSONObject): String {
        return crossApps.optString("notInstallApps", "")
    }

    fun getUrlScheme(crossApps: JSONObject): String {
        return crossApps.optString("url_scheme", "")
    }

    fun getUrlLink(crossApps: JSONObject): String {
        return crossApps.optString("url_link", "")
    }

    // time format: 830, 800, 2130, 900
    fun parseTimeOfDayMillis(time: String): Long {
        val calendar = Calendar.getInstance()
        // Any part that is not a number leaves that field at the current time.
        when {
            // One or two digits set only the hour: "9" gives 09:mm, keeping the current minute.
            time.length == 1 || time.length == 2 -> {
                time.toIntOrNull()?.let { hour ->
                    calendar.set(Calendar.HOUR_OF_DAY, hour)
                }
            }
            // Three digits read as H then MM: "830" gives 08:30.
            time.length == 3 -> {
                time.substring(0, 1).toIntOrNull()?.let { hour ->
                    calendar.set(Calendar.HOUR_OF_DAY, hour)
                }
                time.substring(1).toIntOrNull()?.let { min ->
                    calendar.set(Calendar.MINUTE, min)
                }
            }
            // Four or more digits read as HH then MM: "2130" gives 21:30, and digits after the
            // fourth are ignored.
            time.length > 3 -> {
                time.substring(0, 2).toIntOrNull()?.let { hour ->
                    calendar.set(Calendar.HOUR_OF_DAY, hour)
                }
                time.substring(2, 4).toIntOrNull()?.let { min ->
                    calendar.set(Calendar.MINUTE, min)
                }
            }
        }
        // Milliseconds stay as they were and the date is always today in the default time zone, so
        // callers shift across midnight themselves.
        calendar.set(Calendar.SECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * Blocks the calling thread on config, storage and network reads. Any exception anywhere, such
     * as a non-numeric notifyId reaching toInt, ends processing silently with nothing shown.
     */
    fun showPush(context: Context, data: String) {
        try {
            val appComponent = ComponentResolver.resolveComponent(context.applicationContext, AppComponent::class.java)
            // blockingFirst takes the current value of each config stream.
            val notiConfig = appComponent.useCases().observeConfig(NotificationConfig::class.java).blockingFirst()
            val commentNotiConfig = appComponent.useCases().observeConfig(CommentNotiConfig::class.java).blockingFirst()
            val dataObject = parseDataObject(data)
            // A push counts as a comment notification only when data.scheme passes getValidScheme
            // and DeepLinkRouter classes it as a comment link. That choice selects the opt-out,
            // log source and notification id used.
            val isCommentNoti = dataObject?.let { getValidScheme(it) }?.let { DeepLinkRouter.isCommentDeepLink(Uri.parse(it)) } ?: false
            // && binds tighter than ||, so this returns for a regular push while general
            // notifications are disabled, or for a comment push while comment notifications are
            // off.
            if (!isCommentNoti && notiConfig == NotificationConfig.DISABLED || isCommentNoti && commentNotiConfig == CommentNotiConfig.OFF) return

            // Without a notifyId the cap, duplicate and received-log steps are skipped entirely.
            val thisNotifyId = parseNotifyId(data) ?: ""
            if (thisNotifyId.isNotEmpty()) {
                // Comment pushes bypass the cap and replacement bookkeeping.
                if (!isCommentNoti) {
                    val replaceNotiIds = parseReplaceNotiIds(data)
                    val highPriorityTime = parseHighPriorityTime(data)
                    val maxNotifyShow = parseMaxNotifyShow(data)
                    Timber.d("pushlog notifyId $thisNotifyId highPriorityTime $highPriorityTime")
                    Timber.d("pushlog replaceNotiIds $replaceNotiIds")
                    // Stored configs named in replaceNotiIds are excluded here, so they neither
                    // count toward the cap nor survive the save below.
                    val listContentNotiConfig = appComponent.useCases().getContentNotiConfigs().blockingGet()
                            .filter { !replaceNotiIds.contains(it.notifyId) }
                    Timber.d("pushlog listContentNotiConfig ${listContentNotiConfig.map { it.notifyId }}")
                    val listToShow = mutableListOf<ContentNotiConfig>()
                    // The incoming push is recorded with the current time, so its highPriorityTime
                    // window starts now.
                    val thisContentNotiConfig = ContentNotiConfig(notifyId = thisNotifyId, createTime = System.currentTimeMillis(), highPriorityTime = highPriorityTime)
                    // With a cap of zero or less the new push is not kept, but the stored list is
                    // still trimmed and saved before the return below.
                    if (maxNotifyShow > 0) {
                        listToShow.add(thisContentNotiConfig)
                    }
                    // The new push takes one cap slot unless it has a priority window. Example:
                    // maxNotifyShow 2, a new push without priority, and stored A (window expired)
                    // and B (none). The count starts at 1, A is kept and the count becomes 2, and
                    // B is dropped and its notification cancelled.
                    var totalNotShow = if (thisContentNotiConfig.highPriorityTime > 0) 0 else 1
                    val currentTime = System.currentTimeMillis()
                    listContentNotiConfig.forEach {
                        Timber.d("pushlog contentNotiConfig notifyId ${it.notifyId} highPriorityTime ${it.highPriorityTime}")
                        // highPriorityTime is in seconds; an entry still inside its window is kept
                        // without using a cap slot.
                        if (currentTime - it.createTime < it.highPriorityTime * 1000) {
                            listToShow.add(it)
                        } else {
                            if (totalNotShow < maxNotifyShow) {
                                listToShow.add(it)
                                totalNotShow++
                            }
                        }
                    }
                    // listToShow holds the same instances taken from listContentNotiConfig, so
                    // contains picks out exactly the entries that were not kept.
                    val listToRemove = listContentNotiConfig.filter { !listToShow.contains(it) }
                    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    listToRemove.forEach {
                        // notifyId doubles as the Android notification id; a non-numeric one
                        // throws here, and the outer catch ends showPush.
                        notificationManager.cancel(it.notifyId.toInt())
                    }
                    replaceNotiIds.forEach {
                        notificationManager.cancel(it.toInt())
                    }
                    Timber.d("pushlog listToShow ${listToShow.map { it.notifyId }}")
                    Timber.d("pushlog listToRemove ${listToRemove.map { it.notifyId }}")
                    // Persists the kept entries, including the new push when the cap allows,
                    // before either early return below.
                    appComponent.useCases().saveNotiConfigs(listToShow).blockingAwait()
                    if (maxNotifyShow <= 0) return

                    // If the same notifyId was already stored and not listed for replacement, the
                    // push is treated as a duplicate and nothing more happens.
                    val replaceNoti = listContentNotiConfig.findLast { it.notifyId == thisNotifyId } != null
                    if (replaceNoti) {
                        return
                    }
                }
                // Logged only when the payload asks and only for pushes with a notifyId; the
                // source is NOTICOMMENTOUTAPP for comment pushes and REMOTE otherwise.
                if (parseIsLogReceived(data)) {
                    appComponent.useCases().logNotificationEvent(thisNotifyId, LogNotification.Status.RECEIVED, if (isCommentNoti) LogNotification.Source.NOTICOMMENTOUTAPP else LogNotification.Source.REMOTE)
                            .compose(appComponent.schedulers().forTransformer())
                            .subscribe(NoOpActionA, ErrorConsumer())
                }
            }

            val afterLastActive = parseAfterLastActive(data)
            if (afterLastActive != null) {
                // lastActive is compared with System.currentTimeMillis, so both are wall-clock
                // milliseconds.
                val lastActive = appComponent.useCases().getLastActive().blockingGet()
                val now = System.currentTimeMillis()
                if (now - lastActive < afterLastActive * 1000) {
                    return
                }
            }

            val availableTimeRange = parseAvailableTimeRange(data)
            if (availableTimeRange != null) {
                // With fewer than two parts, such as a value without an underscore, the time-range
                // check is skipped.
                val timeRange = availableTimeRange.split("_")
                if (timeRange.size > 1) {
                    val now = System.currentTimeMillis()
                    var fromAt = parseTimeOfDayMillis(timeRange[0])
                    var toAt = parseTimeOfDayMillis(timeRange[1])
                    if (fromAt > toAt) {// crossing midnight, example from 23pm to 9am
                        // Example "2300_900": at 23:30, now is not before 09:00 today but is after
                        // 23:00, so toAt moves to tomorrow 09:00 and the push is allowed. At 12:00
                        // neither shift applies, fromAt is still ahead, and the push is deferred.
                        if (now < toAt) fromAt -= 24 * 60 * 60 * 1000L
                        if (now > fromAt) toAt += 24 * 60 * 60 * 1000L
                    }
                    if (fromAt > now) {// not yet reach fromAt, not allow
                        if (parseShowInNextTimeRange(data)) {
                            // Delay until fromAt; for "800_2130" at 07:00 this is one hour.
                            scheduleAlarm(context, data, fromAt - now)
                            // When deferring, the notifyId is marked through markNotiShown before
                            // returning, and nothing is posted now.
                            if (thisNotifyId.isNotEmpty()) {
                                appComponent.useCases().markNotiShown(thisNotifyId)
                                        .compose(appComponent.schedulers().forTransformer())
                                        .subscribe(NoOpActionB, ErrorConsumer())
                            }
                        }
                        // Without showInNextTimeRange the push is simply dropped.
                        return
                    }
                    if (toAt < now) {// over toAt
                        if (parseShowInNextTimeRange(data)) {
                            // toAt has passed, so the next start is tomorrow: for "800_2130" at
                            // 22:00 the delay is 08:00 − 22:00 + 24h = 10 hours.
                            scheduleAlarm(context, data, fromAt - now + 24 * 60 * 60 * 1000L)
                            if (thisNotifyId.isNotEmpty()) {
                                appComponent.useCases().markNotiShown(thisNotifyId)
                                        .compose(appComponent.schedulers().forTransformer())
                                        .subscribe(NoOpActionC, ErrorConsumer())
                            }
                        }
                        return
                    }
                }
            }

            // Images follow the same section order as buildNotification. Each branch sets or
            // clears both bitmap fields so none from an earlier push carries over, and the preload
            // branch never has a big picture.
            val preload = parsePreloadObject(data)
            val crossApps = parseCrossAppsObject(data)
            if (preload != null) {
                val image = getImage(preload)
                if (!image.isNullOrEmpty()) {
                    loadLargeIcon(image)
                } else largeIcon = null
                bigPicture = null
            } else if (crossApps != null) {
                val image = getImage(crossApps)
                if (!image.isNullOrEmpty()) {
                    loadLargeIcon(image)
                } else largeIcon = null
                val imageBig = getImageBig(crossApps)
                if (!imageBig.isNullOrEmpty()) {
                    loadBigPicture(imageBig)
                } else bigPicture = null
            } else if (dataObject != null) {
                val contentId = getContentId(dataObject)
                if (contentId.isNotEmpty()) {
                    // With filterRead, content already in the read list is never shown.
                    if (parseFilterRead(data)) {
                        val readContents = appComponent.useCases().getReadContents().blockingFirst()
                        val index = readContents.indexOfFirst { it.contentId == contentId }
                        if (index >= 0) {
                            // is read content, not allow
                            return
                        }
                    }
                    // A local push for content already viewed is dropped, while a remote one still
                    // goes on; content not yet viewed is marked viewed.
                    val viewedIds = appComponent.useCases().getViewedIds().blockingGet()
                    if (viewedIds.contains(contentId)) {
                        if (parseIsLocal(data)) return
                    } else {
                        appComponent.useCases().markViewed(contentId)
                                .compose(appComponent.schedulers().forTransformer())
                                .subscribe(NoOpActionD, ErrorConsumer())
                    }
                    // Loads the content bundle into the shared content cache before the
                    // notification appears; an empty result leaves the cache untouched.
                    if (parseIsPreload(data)) {
                        appComponent.useCases().getContentBundle(contentId).blockingGet()?.let {
                            val contentCache = appComponent.contentCache()
                            contentCache.putContent(contentId, it.content)
                            contentCache.putContentBodies(contentId, it.bodies)
                            it.related?.let { relatedContents -> contentCache.putRelatedContents(contentId, relatedContents) }
                        }
                    }
                }
                // Runs for data pushes with or without a contentId.
                val image = getImage(dataObject)
                if (!image.isNullOrEmpty()) {
                    loadLargeIcon(image)
                } else largeIcon = null
                val imageBig = getImageBig(dataObject)
                if (!imageBig.isNullOrEmpty()) {
                    loadBigPicture(imageBig)
                } else bigPicture = null
            }
            // When isShow is false, processing stops here, after storage, logging and preloading
            // have already run.
            if (parseIsShow(data)) {
                showLocalOrRemotePush(context, data)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Picks between a system notification and the in-app route. A system notification is used when
     * outApp is set or getNotificationFeatures is empty; otherwise regular remote pushes go in-app
     * and local or comment pushes are dropped. It uses largeIcon and bigPicture as the last load
     * left them.
     */
    fun showLocalOrRemotePush(context: Context, data: String) {
        val isSound = parseIsSound(data)
        val isOutApp = parseOutApp(data)
        val isLocal = parseIsLocal(data)
        val dataObject = parseDataObject(data)
        val isCommentNoti = dataObject?.let { getValidScheme(it) }?.let { DeepLinkRouter.isCommentDeepLink(Uri.parse(it)) } ?: false

        val notificationFeatures = ComponentResolver.resolveComponent(context.applicationContext, AppComponent::class.java).getNotificationFeatures()
        if (isOutApp || notificationFeatures.isEmpty()) {
            // buildNotification returns null when the chosen section lacks a title or a usable
            // intent, and then nothing is posted.
            val notification = buildNotification(context, data) ?: return
            when {
                // Order matters: a local push is handled as local even if its scheme is a comment
                // link.
                isLocal -> {
                    val index = parseIndex(data)
                    if (index != -1) {
                        EventLogger(context).logEventResWithParams(R.string.logLocalPushPush, mapOf("index" to index))
                    }
                    dataObject?.let {
                        val contentId = getContentId(it)
                        val appComponent = ComponentResolver.resolveComponent(context.applicationContext, AppComponent::class.java)
                        appComponent.useCases().logNotificationEvent(contentId, LogNotification.Status.RECEIVED, LogNotification.Source.LOCAL)
                                .compose(appComponent.schedulers().forTransformer())
                                .subscribe(NoOpActionE, ErrorConsumer())
                    }
                    // The fixed id means each new local push replaces the previous local one, as
                    // 1002 does for comment pushes; remote pushes use their own notifyId.
                    postNotification(context, notification, isSound, 1001)
                }
                isCommentNoti -> {
                    postNotification(context, notification, isSound, 1002)
                }
                else -> {
                    // A remote push without a notifyId is built but never posted; a non-numeric
                    // one throws from toInt out of this method.
                    val notifyId = parseNotifyId(data) ?: return
                    postNotification(context, notification, isSound, notifyId.toInt())
                }
            }
        } else {
            // In-app route: updateInAppNotiEnabled(false) emits the Setting, and
            // InAppHeadlineSaver then posts a MessageDataEvent with this payload and the default
            // headline.
            if (!isLocal && !isCommentNoti) {
                ComponentResolver.resolveComponent(context.applicationContext, AppComponent::class.java).let { appComponent ->
                    appComponent.useCases().updateInAppNotiEnabled(false)
                            .compose(appComponent.schedulers().forTransformer())
                            .subscribe(InAppHeadlineSaver(appComponent, data), ErrorConsumer())
                }
            }
        }
    }

    /**
     * Downloads and decodes synchronously, centre-crops to a square, then shrinks to at most
     * 200×200. Example: 800×600 is cropped at x = 400 − 300 = 100 to 600×600 and scaled to
     * 200×200, while 300×200 becomes a 200×200 crop with no scaling. Any failure, including a body
     * that does not decode, leaves largeIcon null.
     */
    fun loadLargeIcon(url: String) {
        try {
            val thisUrl = URL(url)
            val connection = thisUrl.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            var bitmap = try {
                val input = connection.inputStream
                input.use { BitmapFactory.decodeStream(it) }
            } finally {
                connection.disconnect()
            }
            if (bitmap.width > bitmap.height) {
                bitmap = Bitmap.createBitmap(bitmap, bitmap.width / 2 - bitmap.height / 2, 0, bitmap.height, bitmap.height)
            } else if (bitmap.height > bitmap.width) {
                bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.height / 2 - bitmap.width / 2, bitmap.width, bitmap.width)
            }
            if (bitmap.width > 200) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, false)
            }
            largeIcon = bitmap
        } catch (e: Exception) {
            largeIcon = null
        }
    }

    /**
     * Fits the image inside 1024×512, keeping its aspect ratio and never enlarging. Example:
     * 2048×1536 first becomes 1024×768; since 768 > 512, the width is recomputed from the original
     * as 2048 × 512 / 1536 = 682 in integer division, giving 682×512. Any failure leaves
     * bigPicture null.
     */
    fun loadBigPicture(url: String) {
        try {
            val thisUrl = URL(url)
            val connection = thisUrl.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            var bitmap = try {
                val input = connection.inputStream
                input.use { BitmapFactory.decodeStream(it) }
            } finally {
                connection.disconnect()
            }
            var nw = bitmap.width
            var nh = bitmap.height
            if (nw > 1024) { // scale base on width
                nh = bitmap.height * 1024 / bitmap.width
                nw = 1024
            }
            if (nh > 512) {// scale base on height
                nw = bitmap.width * 512 / bitmap.height
                nh = 512
            }
            // Scales only when a bound was exceeded, so small images keep their original bitmap.
            if (nw != bitmap.width || nh != bitmap.height) {
                bitmap = Bitmap.createScaledBitmap(bitmap, nw, nh, false)
            }
            bigPicture = bitmap
        } catch (e: Exception) {
            bigPicture = null
        }
    }

    fun areNotificationsEnabled2(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        } else {
            // Assume prior to SDK 24 it is always true
            true
        }
    }

    /**
     * Reports, as feature tags, what the "default" channel can do; that is the id getChannelId
     * returns when both sound and vibration are on.
     */
    fun getNotificationBadgeFeatures(context: Context): List<String> {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val result = mutableListOf<String>()
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {// OREO and above
            try {
                val channel = notificationManager.getNotificationChannel("default")
                if (channel.canShowBadge()) {
                    result.add("badge")
                }
                // Higher importance adds capabilities cumulatively; other values, such as
                // IMPORTANCE_NONE, add nothing beyond the badge check.
                when (channel.importance) {
                    NotificationManager.IMPORTANCE_MIN -> result.addAll(listOf("noticenter"))
                    NotificationManager.IMPORTANCE_LOW -> result.addAll(listOf("lockscreen", "noticenter"))
                    NotificationManager.IMPORTANCE_DEFAULT -> result.addAll(listOf("sound", "lockscreen", "noticenter"))
                    NotificationManager.IMPORTANCE_HIGH -> result.addAll(listOf("sound", "lockscreen", "noticenter", "banner"))
                }
            } catch (e: Exception) {
                // If the channel does not exist yet, getNotificationChannel returns null, and the
                // resulting exception reports all five features.
                result.add("sound")
                result.add("lockscreen")
                result.add("noticenter")
                result.add("banner")
                result.add("badge")
            }
        } else {
            // Before channels existed, every feature except badge is reported.
            result.add("sound")
            result.add("lockscreen")
            result.add("noticenter")
            result.add("banner")
        }
        return result
    }

    /**
     * f1 is true when any package in installedApps is installed, and f2 when any package in
     * notInstallApps is missing. With both true and a url_scheme that some activity handles, that
     * scheme is opened. If either is false, url_link opens in WebActivity instead. Otherwise,
     * including a scheme no activity handles, the result is null and no notification is built.
     */
    fun buildCrossAppsIntent(context: Context, crossApps: JSONObject): Intent? {
        val installedApps = getInstalledApps(crossApps).split(",")
        val notInstallApps = getNotInstallApps(crossApps).split(",")
        if (installedApps.isNotEmpty() || notInstallApps.isNotEmpty()) {
            val f1 = if (installedApps.isNotEmpty()) installedApps.map { PackageChecker.isPackageInstalled(context, it) }.any { it } else true
            val f2 = if (notInstallApps.isNotEmpty()) notInstallApps.map { !PackageChecker.isPackageInstalled(context, it) }.any { it } else true
            val urlScheme = getUrlScheme(crossApps)
            val urlLink = getUrlLink(crossApps)
            if (f1 && f2 && urlScheme.isNotEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlScheme))
                if (intent.resolveActivity(context.packageManager) != null) {
                    return intent
                }
            } else if (!f1 || !f2) {
                if (urlLink.isNotEmpty()) {
                    return WebActivity.createIntent(context, WebScreen(urlLink, false, false, false, 0, false))
                }
            }
        }
        return null
    }

    /**
     * Copies every top-level key of the preload object into a string map for
     * QueryHelper.buildIntent; keys whose optString value is null are skipped, and any failure
     * yields null.
     */
    fun buildPreloadIntent(context: Context, preload: JSONObject): Intent? {
        try {
            val map = HashMap<String, String>()
            preload.keys().forEach {
                val value = preload.optString(it, null)
                if (value != null) {
                    map.put(it, value)
                }
            }
            return QueryHelper.buildIntent(context, map)
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * A valid scheme takes priority over contentId, and both routes attach the notifyId. With
     * neither present the result is null, which stops the notification build.
     */
    fun buildOpenIntent(context: Context, data: JSONObject, notifyId: String, isLocal: Boolean, index: Int): Intent? {
        val scheme = getValidScheme(data)
        val intent: Intent?
        if (scheme.isNotEmpty()) {
            intent = OpenPushBrowsableActivity.newInstance(context, notifyId, scheme)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
        val contentId = getContentId(data)
        if (contentId.isNotEmpty()) {
            intent = OpenPushContentPageActivity.buildIntent(context, notifyId, contentId, isLocal, index)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
        return null
    }

    /**
     * Builds but does not post. The payload section, tried in the order preload, crossApps, data,
     * supplies headline, title and click intent; a missing title or intent returns null.
     */
    private fun buildNotification(context: Context, data: String): Notification? {
        val preload = parsePreloadObject(data)
        val crossApps = parseCrossAppsObject(data)
        val dataObject = parseDataObject(data)
        var intent: Intent? = null
        var headline: String? = null
        var title: String? = null
        if (preload != null) {
            headline = getHeadline(preload)
            title = getTitle(preload) ?: return null
            intent = buildPreloadIntent(context, preload) ?: return null
        } else if (crossApps != null) {
            headline = getHeadline(crossApps)
            title = getTitle(crossApps) ?: return null
            intent = buildCrossAppsIntent(context, crossApps) ?: return null
        } else if (dataObject != null) {
            headline = getHeadline(dataObject)
            title = getTitle(dataObject) ?: return null
            intent = buildOpenIntent(context, dataObject, parseNotifyId(data) ?: "", parseIsLocal(data), parseIndex(data)) ?: return null
        } else {
            return null
        }
        // A random request code keeps each notification's PendingIntent separate, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification, still
        // shown, that has an equal intent.
        val requestCode = Random().nextInt()
        val pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        var isSound = parseIsSound(data)
        try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Vibrate-only ringer mode turns sound off here, which also selects a channel without
            // sound.
            if (audioManager.ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                isSound = false// disable sound
            }
        } catch (e: Exception) {
        }
        val isVibrate = parseIsVibrate(data)
        // On API 26 and above, sound and vibration come from the channel, so each combination gets
        // its own channel id.
        val channelId = getChannelId(isSound, isVibrate)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context, channelId, isSound, isVibrate)
        }
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
                .setContentTitle(if (headline.isNullOrEmpty()) context.getString(R.string.app_name) else headline)
                .setContentText(title)
                .setTicker(title)
                .setSmallIcon(R.drawable.small_noti_icon)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
        // Falls back to the launcher icon when no large icon was loaded.
        if (largeIcon != null) notificationBuilder.setLargeIcon(largeIcon)
        else notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
        if (bigPicture != null) {
            val bigPictureStyle = NotificationCompat.BigPictureStyle().bigPicture(bigPicture)
            notificationBuilder.setStyle(bigPictureStyle)
        } else {
            val bigTextStyle = NotificationCompat.BigTextStyle().bigText(title)
            notificationBuilder.setStyle(bigTextStyle)
        }
        // Lights are always on, with vibrate and sound bits added by the flags; these defaults
        // matter on versions without channels.
        var defaultValues = Notification.DEFAULT_LIGHTS
        if (isVibrate) {
            defaultValues = defaultValues or Notification.DEFAULT_VIBRATE
        }
        if (isSound) {
            defaultValues = defaultValues or Notification.DEFAULT_SOUND
        }
        notificationBuilder.setDefaults(defaultValues)
        val notification = notificationBuilder.build()

        // Tweak for one manufacturer, done by reflection: it sets messageCount to 0 and
        // customizedIcon to true on a vendor object and attaches that to the notification's
        // extraNotification field. If any class or field is absent, the exception is ignored and
        // the notification stays as built.
        if (Build.MANUFACTURER.equals("xiaomi", true)) {
            try {
                // clear badge
                val miuiMeta = Class.forName("android.app.MiuiNotification").newInstance()
                val field = miuiMeta.javaClass.getDeclaredField("messageCount")
                field.isAccessible = true
                field.set(miuiMeta, 0)

                // icon
                val iconField = miuiMeta.javaClass.getDeclaredField("customizedIcon")
                iconField.isAccessible = true
                iconField.set(miuiMeta, true)

                val extraNotification = notification.javaClass.getField("extraNotification")
                extraNotification.isAccessible = true
                extraNotification.set(notification, miuiMeta)
            } catch (e: Exception) {
            }
        }
        return notification
    }

    /**
     * If notify throws SecurityException, the defaults are replaced by lights plus sound when
     * isSound, without vibration, and the post is retried under the same id; a second
     * SecurityException propagates.
     */
    fun postNotification(context: Context, notification: Notification, isSound: Boolean, notificationId: Int) {
        val notificationService = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        try {
            notificationService.notify(notificationId, notification)
        } catch (e: SecurityException) {
            if (isSound) {
                notification.defaults = Notification.DEFAULT_LIGHTS or Notification.DEFAULT_SOUND
            } else {
                notification.defaults = Notification.DEFAULT_LIGHTS
            }
            notificationService.notify(notificationId, notification)
        }
    }

    /**
     * A SecurityException while cancelling is ignored.
     */
    fun cancelNotification(context: Context, notificationId: Int) {
        val notificationService = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        try {
            notificationService.cancel(notificationId)
        } catch (e: SecurityException) {
        }
    }

    /**
     * Called before every build on API 26 and above. Re-creating an existing id leaves its sound
     * and vibration as first set, which is why those are encoded in channelId.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun createNotificationChannel(context: Context, channelId: String, isSound: Boolean, isVibrate: Boolean) {
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelName = "Breaking News"
        val importance = NotificationManager.IMPORTANCE_HIGH
        val mChannel = NotificationChannel(channelId, channelName, importance)
        mChannel.enableLights(true)
        mChannel.lightColor = 95351
        mChannel.enableVibration(isVibrate)
        // Only sound needs clearing, since a new channel otherwise gets the default notification
        // sound.
        if (!isSound) {
            mChannel.setSound(null, null)
        }
        mNotificationManager.createNotificationChannel(mChannel)
    }

    /**
     * Yields four ids: "default" for sound with vibration, otherwise "sound_novibrate",
     * "nosound_vibrate" or "nosound_novibrate".
     */
    fun getChannelId(isSound: Boolean, isVibrate: Boolean): String {
        return if (isSound && isVibrate) {
            "default"
        } else {
            (if (isSound) "sound" else "nosound") + "_" + if (isVibrate) "vibrate" else "novibrate"
        }
    }

    // Schedules the push data to be handled again by LocalPushReceiver after the given delay
    fun scheduleAlarm(context: Context, data: String, delay: Long) {
        // The payload travels under the "com.parse.Data" extra with a fixed action.
        val intent = Intent()
        intent.setClass(context, LocalPushReceiver::class.java)
        intent.action = "com.welrerel.app.receiver.RECEIVE"
        val bundle = Bundle()
        bundle.putString("com.parse.Data", data)
        intent.putExtras(bundle)

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The fixed request code with FLAG_UPDATE_CURRENT means only one deferred push is pending
        // at a time, so scheduling another replaces its payload and time. It differs from the
        // reminder's code, so the two alarms do not collide.
        val pendingIntent = PendingIntent.getBroadcast(context, Int.MAX_VALUE - 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        // The delay is counted on the elapsed-realtime clock from now, even though it was computed
        // from wall-clock times.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, pendingIntent)
    }

    // Repeating local reminder push at 20:00, every three days
    fun scheduleDailyReminder(context: Context) {
        val intent = Intent()
        intent.setClass(context, LocalPushReceiver::class.java)
        intent.action = "com.welrerel.app.receiver.RECEIVE"
        val bundle = Bundle()
        // Fixed local payload. If it goes through showLocalOrRemotePush, outApp forces a system
        // notification, isLocal gives it id 1001, and sound and vibration off select the
        // "nosound_novibrate" channel. With no notifyId, showPush skips the cap, and an empty
        // contentId skips the read and viewed checks.
        val localData = "{  \n" +
                "   \"data\":{\n" +
                "      \"scheme\":\"zalonews://home\",\n" +
                "      \"headline\":\"Đừng bỏ lỡ!\",\n" +
                "      \"title\":\"Xem ngay những tin tức mới và nóng nhất dành cho bạn\"\n" +
                "   },\n" +
                "   \"outApp\":true,\n" +
                "   \"isSound\":false,\n" +
                "   \"isVibrate\":false,\n" +
                "   \"isLocal\":true\n" +
                "}"
        bundle.putString("com.parse.Data", localData)
        intent.putExtras(bundle)

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Request code Int.MAX_VALUE keeps this alarm apart from scheduleAlarm's, and calling
        // again replaces the existing reminder instead of adding one.
        val pendingIntent = PendingIntent.getBroadcast(context, Int.MAX_VALUE, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val time = Calendar.getInstance()
        time.set(Calendar.HOUR_OF_DAY, 20)
        time.set(Calendar.MINUTE, 0)
        time.set(Calendar.SECOND, 0)
        // If 20:00 has already passed today, the first run is tomorrow at 20:00.
        val timeMillis = if (Calendar.getInstance().after(time)) {
            time.add(Calendar.DAY_OF_MONTH, 1)
            time.timeInMillis
        } else time.timeInMillis
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timeMillis, AlarmManager.INTERVAL_DAY * 3, pendingIntent)
    }
}
