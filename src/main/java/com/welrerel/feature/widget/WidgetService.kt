/*
 * Renders a home-screen widget that shows one content item at a time and handles every widget
 * action through a single work queue. Callers enqueue intents through updateWidgets, and
 * onHandleWork dispatches on the action. It loads or reuses a stored ContentList, draws a loading,
 * error or content state into RemoteViews, or opens an activity. Each state attaches broadcast
 * PendingIntents to WidgetReceiver, with request code appWidgetId * 10 plus a slot from 0 to 6, so
 * each widget keeps its codes in its own block of ten. A one-shot alarm on slot 6 repeats updates
 * at the configured interval, and a slot-1 alarm flips to the next item five seconds after each
 * item is drawn.
 */
package com.welrerel.feature.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.widget.RemoteViews
import com.bumptech.glide.request.target.AppWidgetTarget
import com.bumptech.glide.request.transition.Transition
import com.welrerel.R
import com.welrerel.app.ImageLoader
import com.welrerel.app.service.JobIntentService
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import com.welrerel.feature.contentpage.OpenWidgetContentPageActivity
import com.welrerel.feature.widget.config.WidgetConfigActivity
import com.welrerel.repository.model.ContentList

class WidgetService : JobIntentService() {

    /**
     * Bound to the looper of the thread that constructed the service; showContent posts each
     * avatar load through it.
     */
    private val handler = Handler()

    /**
     * Dispatches on the intent action. Update actions refresh every listed widget, click actions
     * act on the VIEW code, and retry actions reload one widget without forcing a fetch. Any other
     * action is ignored.
     */
    override fun onHandleWork(intent: Intent) {
        if (intent.action == ACTION_UPDATE_WIDGET) {
            val forceLoad = intent.getBooleanExtra(FORCE_LOAD, false)
            val appWidgetIds = intent.getIntArrayExtra(APP_WIDGET_IDS)
            if (appWidgetIds != null) {
                // Ids are updated one after another; a failure in one is swallowed inside
                // updateWidget and does not stop the rest.
                for (appWidgetId in appWidgetIds) updateWidget(appWidgetId, forceLoad)
            }
        } else if (intent.action == ACTION_CLICK) {
            val component = ComponentResolver.resolveComponent(applicationContext, AppComponent::class.java)
            // VIEW codes match the request-code slots set in showContent: 0 opens the item, 1 goes
            // to the next, 2 to the previous, 3 forces a refresh and 4 opens settings. A missing
            // VIEW or widget id extra reads as 0.
            val view = intent.getIntExtra(VIEW, 0)
            val contentId = intent.getStringExtra(CONTENT_ID)
            val appWidgetId = intent.getIntExtra(APP_WIDGET_ID, 0)
            when (view) {
                0 -> {
                    if (contentId == null) return
                    val activityIntent = OpenWidgetContentPageActivity.createIntent(this, contentId!!)
                    // Required because the activity is started from a service context, which has
                    // no task of its own.
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(activityIntent)
                }
                1 -> {
                    try {
                        if (contentId == null) return
                        // Reads the list stored for this widget rather than fetching, so next
                        // moves within the items last loaded; a null list ends the work silently.
                        val contentList = component.contentService().getContentList(appWidgetId).blockingGet().value
                                ?: return
                        val nextPosition = contentList.nextPositionOf(contentId!!)
                        // A negative result from nextPositionOf leaves the widget as it is.
                        if (nextPosition < 0) return
                        // A fresh RemoteViews is built, so showContent redraws every view and tap
                        // target rather than patching the current layout.
                        val views = RemoteViews(packageName, R.layout.widget)
                        showContent(views, appWidgetId, contentList, nextPosition)
                    } catch (ignored: Exception) {
                    }

                }
                2 -> {
                    if (contentId == null) return
                    try {
                        val contentList = component.contentService().getContentList(appWidgetId).blockingGet().value
                                ?: return
                        // Mirrors the next branch using prevPositionOf; here the null contentId
                        // check sits outside the try.
                        val prevPosition = contentList.prevPositionOf(contentId!!)
                        if (prevPosition < 0) return
                        val views = RemoteViews(packageName, R.layout.widget)
                        showContent(views, appWidgetId, contentList, prevPosition)
                    } catch (ignored: Exception) {
                    }

                }
                // Forced, so the five-minute reuse in loadContentList is bypassed and a new list
                // is fetched.
                3 -> updateWidget(appWidgetId, true)
                4 -> {
                    val configIntent = WidgetConfigActivity.createIntent(this, appWidgetId)
                    // Assigning flags replaces any already set, leaving only NEW_TASK, which an
                    // activity started from a service needs.
                    configIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(configIntent)
                }
            }
        } else if (intent.action == ACTION_RETRY) {
            // Sent by the error state's tap target. It is not forced, so a list saved within the
            // last five minutes is reused instead of fetched.
            updateWidget(intent.getIntExtra(APP_WIDGET_ID, 0), false)
        }
    }

    /**
     * Refreshes one widget in full. It needs a stored config; with none, nothing is drawn. It
     * shows the loading state, renders the first item or the error state, then sets or clears the
     * periodic update alarm. Any exception ends it silently, which also skips the alarm step.
     */
    private fun updateWidget(appWidgetId: Int, forceLoad: Boolean) {
        try {
            val component = ComponentResolver.resolveComponent(applicationContext, AppComponent::class.java)
            val contentService = component.contentService()
            val config = contentService.getWidgetConfig(appWidgetId).blockingGet().value ?: return
            val views = RemoteViews(packageName, R.layout.widget)
            // Drawn before the blocking load so the widget shows it while waiting; it also cancels
            // the widget's earlier click and retry intents.
            showLoading(views, appWidgetId)
            val contentList = loadContentList(config.zoneId, appWidgetId, forceLoad)
            // An empty list is treated like a failed load, which also keeps position 0 valid for
            // showContent.
            if (contentList == null || contentList.contents.isEmpty()) {
                showError(views, appWidgetId)
            } else {
                showContent(views, appWidgetId, contentList, 0)
            }
            if (config.refreshInterval > 0) {
                // refreshInterval is in minutes: 15 gives 15 * 60 * 1000 = 900000 ms. Zero or less
                // turns periodic updates off for this widget.
                scheduleUpdateAlarm(this, appWidgetId, (config.refreshInterval * 60 * 1000).toLong())
            } else {
                cancelUpdateAlarm(this, appWidgetId)
            }
        } catch (ignored: Exception) {
        }

    }

    /**
     * Returns the stored list when it is fresh and reload is not forced. Otherwise it fetches,
     * stores and returns a new list. Any exception gives null.
     */
    private fun loadContentList(zoneId: String, appWidgetId: Int, forceLoad: Boolean): ContentList? {
        try {
            val component = ComponentResolver.resolveComponent(applicationContext, AppComponent::class.java)
            val contentService = component.contentService()
            val oldContentList = contentService.getContentList(appWidgetId).blockingGet().value
            if (!forceLoad) {
                val currentTime = SystemClock.uptimeMillis()
                // Fresh means stamped within the last five minutes of uptime. A list saved at
                // 1000000 ms and checked at 1200000 ms is 200000 ms old, under the 300000 ms
                // limit, so it is reused. A stamp later than now, as when uptime restarts after a
                // reboot, fails the first test and forces a fetch.
                if (oldContentList != null && oldContentList!!.time <= currentTime && oldContentList!!.time >= currentTime - 5 * 60 * 1000) {
                    return oldContentList
                }
            }
            // Only the first part of the returned pair is kept.
            val contents = contentService.getContentsWithAds(zoneId, 0, 10, "widget", false).blockingGet().first
            // Stamped with uptimeMillis to match the freshness test above.
            val contentList = ContentList(contents, SystemClock.uptimeMillis())
            // The save's completion and errors are not observed; the new list is returned either
            // way, even if it is empty.
            contentService.saveContentList(appWidgetId, contentList).subscribe()
            return contentList
        } catch (ignored: Exception) {
        }

        return null
    }

    /**
     * Shows only the message line, clears the three text fields and hides the avatar.
     */
    private fun showLoading(views: RemoteViews, appWidgetId: Int) {
        views.setViewVisibility(R.id.zone_content_rl_content, View.VISIBLE)
        views.setViewVisibility(R.id.zone_content_tv_msg, View.VISIBLE)
        views.setViewVisibility(R.id.zone_content_tv_protector, View.GONE)
        views.setViewVisibility(R.id.zone_content_iv_avatar, View.GONE)
        views.setTextViewText(R.id.zone_content_tv_msg, "Đang tải dữ liệu bài viết...")
        views.setTextViewText(R.id.zone_content_tv_title, null)
        views.setTextViewText(R.id.zone_content_tv_publisher, null)
        views.setTextViewText(R.id.zone_content_tv_time, null)
        // Cancels the retry and click PendingIntents of earlier states. Slot 1 is also the flip
        // alarm's PendingIntent, so any pending auto-flip is dropped too.
        cancelUpdateAlarmsFor(appWidgetId)
        AppWidgetManager.getInstance(this).updateAppWidget(appWidgetId, views)
    }

    /**
     * Same layout as the loading state, but the message becomes a tap target that broadcasts
     * ACTION_RETRY for this widget on slot 5.
     */
    private fun showError(views: RemoteViews, appWidgetId: Int) {
        views.setViewVisibility(R.id.zone_content_rl_content, View.VISIBLE)
        views.setViewVisibility(R.id.zone_content_tv_msg, View.VISIBLE)
        views.setViewVisibility(R.id.zone_content_tv_protector, View.GONE)
        views.setViewVisibility(R.id.zone_content_iv_avatar, View.GONE)
        views.setTextViewText(R.id.zone_content_tv_msg, "Lỗi tải dữ liệu\nẤn để thử lại")
        views.setTextViewText(R.id.zone_content_tv_title, null)
        views.setTextViewText(R.id.zone_content_tv_publisher, null)
        views.setTextViewText(R.id.zone_content_tv_time, null)
        cancelUpdateAlarmsFor(appWidgetId)
        // Built after the cancel above, so a new PendingIntent is issued for slot 5.
        views.setOnClickPendingIntent(R.id.zone_content_tv_msg,
                PendingIntent.getBroadcast(this, appWidgetId * 10 + 5, Intent(this, WidgetReceiver::class.java)
                        .setAction(ACTION_RETRY)
                        .putExtra(APP_WIDGET_ID, appWidgetId),
                        PendingIntent.FLAG_UPDATE_CURRENT))
        AppWidgetManager.getInstance(this).updateAppWidget(appWidgetId, views)
    }

    /**
     * Draws contentList.contents[position], rewires all five tap targets with that item's id and
     * pushes the views. It then schedules a flip if the widget's config enables it. Callers pass 0
     * for a non-empty list, or a non-negative result from nextPositionOf or prevPositionOf.
     */
    private fun showContent(views: RemoteViews, appWidgetId: Int, contentList: ContentList, position: Int) {
        val appWidgetManager = AppWidgetManager.getInstance(this)
        val component = ComponentResolver.resolveComponent(applicationContext, AppComponent::class.java)
        val contentService = component.contentService()
        val currentTime = component.observeCurrentTime().blockingGet().toLong()
        val expectContent = contentList.contents[position]
        val contentId = expectContent!!.contentId
        views.setViewVisibility(R.id.zone_content_rl_content, View.VISIBLE)
        views.setViewVisibility(R.id.zone_content_tv_msg, View.GONE)
        views.setViewVisibility(R.id.zone_content_iv_avatar, View.VISIBLE)
        views.setViewVisibility(R.id.zone_content_tv_protector, View.VISIBLE)

        // Items without an avatar get the default drawable at once; otherwise the image arrives
        // later through Glide.
        if (expectContent!!.avatar == null) {
            views.setImageViewResource(R.id.zone_content_iv_avatar, R.drawable.ic_image_default_64dp)
        } else {
            // AppWidgetTarget pushes the loaded bitmap into these same views for this widget;
            // exceptions from that push are swallowed so a failed image update goes no further.
            val target = object : AppWidgetTarget(this@WidgetService, R.id.zone_content_iv_avatar, views, appWidgetId) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    try {
                        super.onResourceReady(resource, transition)
                    } catch (ignored: Exception) {
                    }

                }
            }
            // Posted through the handler so the Glide request starts on the handler's thread; the
            // placeholder shows until the bitmap is ready.
            handler.post { ImageLoader.with(applicationContext).asBitmap().load(expectContent!!.avatar!!.url).placeholder(R.drawable.ic_image_default_64dp).into(target) }
        }
        views.setTextViewText(R.id.zone_content_tv_title, expectContent!!.title)
        views.setTextViewText(R.id.zone_content_tv_publisher, expectContent!!.publisherName)
        views.setViewVisibility(R.id.zone_content_tv_time, View.VISIBLE)
        views.setTextViewText(R.id.zone_content_tv_time, expectContent!!.getTime(this, currentTime))
        val openIntent = Intent(this, WidgetReceiver::class.java)
                .setAction(ACTION_CLICK)
                .putExtra(VIEW, 0)
                .putExtra(CONTENT_ID, contentId)
                .putExtra(APP_WIDGET_ID, appWidgetId)
        // Widget 7 gets code 70 to open, 71 next, 72 previous, 73 refresh and 74 settings; 75 is
        // retry and 76 the update alarm. FLAG_UPDATE_CURRENT keeps one PendingIntent per slot and
        // replaces its extras, so the buttons carry the current content id.
        val requestCodeBase = appWidgetId * 10
        views.setOnClickPendingIntent(R.id.zone_content_rl_content,
                PendingIntent.getBroadcast(this, requestCodeBase + 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT))
        views.setOnClickPendingIntent(R.id.zone_content_iv_next,
                PendingIntent.getBroadcast(this, requestCodeBase + 1, Intent(this, WidgetReceiver::class.java)
                        .setAction(ACTION_CLICK)
                        .putExtra(VIEW, 1)
                        .putExtra(CONTENT_ID, contentId)
                        .putExtra(APP_WIDGET_ID, appWidgetId),
                        PendingIntent.FLAG_UPDATE_CURRENT))
        views.setOnClickPendingIntent(R.id.zone_content_iv_prev,
                PendingIntent.getBroadcast(this, requestCodeBase + 2, Intent(this, WidgetReceiver::class.java)
                        .setAction(ACTION_CLICK)
                        .putExtra(VIEW, 2)
                        .putExtra(CONTENT_ID, contentId)
                        .putExtra(APP_WIDGET_ID, appWidgetId),
                        PendingIntent.FLAG_UPDATE_CURRENT))
        views.setOnClickPendingIntent(R.id.zone_content_iv_refresh,
                PendingIntent.getBroadcast(this, requestCodeBase + 3, Intent(this, WidgetReceiver::class.java)
                        .setAction(ACTION_CLICK)
                        .putExtra(VIEW, 3)
                        .putExtra(APP_WIDGET_ID, appWidgetId),
                        PendingIntent.FLAG_UPDATE_CURRENT))
        views.setOnClickPendingIntent(R.id.zone_content_iv_setting,
                PendingIntent.getBroadcast(this, requestCodeBase + 4, Intent(this, WidgetReceiver::class.java)
                        .setAction(ACTION_CLICK)
                        .putExtra(VIEW, 4)
                        .putExtra(APP_WIDGET_ID, appWidgetId),
                        PendingIntent.FLAG_UPDATE_CURRENT))
        // Pushed before the config read below, so the item stays visible even if that read fails.
        appWidgetManager.updateAppWidget(appWidgetId, views)
        try {
            val widgetConfig = contentService.getWidgetConfig(appWidgetId).blockingGet().value
            if (widgetConfig != null && widgetConfig!!.flipEnable) {
                // The flip alarm uses the next button's slot and extras, 71 for widget 7. Setting
                // it again replaces any earlier flip alarm for this widget.
                scheduleFlipAlarm(this, appWidgetId, contentId, 5000)
            }
        } catch (ignored: Exception) {
        }

    }

    /**
     * Builds intents with only an action and a receiver. These match the stored ones because
     * extras are not compared, so each call finds and cancels the PendingIntent at that slot. Slot
     * 6, the update alarm, is left alone.
     */
    private fun cancelUpdateAlarmsFor(appWidgetId: Int) {
        PendingIntent.getBroadcast(this,
                appWidgetId * 10 + 5, Intent(this, WidgetReceiver::class.java)
                .setAction(ACTION_RETRY),
                PendingIntent.FLAG_UPDATE_CURRENT).cancel()
        PendingIntent.getBroadcast(this,
                appWidgetId * 10, Intent(this, WidgetReceiver::class.java)
                .setAction(ACTION_CLICK),
                PendingIntent.FLAG_UPDATE_CURRENT).cancel()
        // Slot 1 is shared with the flip alarm, so this also stops a pending flip.
        PendingIntent.getBroadcast(this,
                appWidgetId * 10 + 1, Intent(this, WidgetReceiver::class.java)
                .setAction(ACTION_CLICK),
                PendingIntent.FLAG_UPDATE_CURRENT).cancel()
        PendingIntent.getBroadcast(this, appWidgetId * 10 + 2, Intent(this, WidgetReceiver::class.java)
                .setAction(ACTION_CLICK),
                PendingIntent.FLAG_UPDATE_CURRENT).cancel()
        PendingIntent.getBroadcast(this, appWidgetId * 10 + 3, Intent(this, WidgetReceiver::class.java)
                .setAction(ACTION_CLICK),
                PendingIntent.FLAG_UPDATE_CURRENT).cancel()
        PendingIntent.getBroadcast(this, appWidgetId * 10 + 4, Intent(this, WidgetReceiver::class.java)
                .setAction(ACTION_CLICK),
                PendingIntent.FLAG_UPDATE_CURRENT).cancel()
    }

    companion object {

        private const val ACTION_UPDATE_WIDGET = "com.welrerel.app.ACTION_UPDATE_WIDGET"
        private const val ACTION_CLICK = "com.welrerel.app.ACTION_CLICK"
        private const val ACTION_RETRY = "com.welrerel.app.ACTION_RETRY"
        private const val FORCE_LOAD = "forceLoad"
        private const val APP_WIDGET_ID = "appWidgetId"
        private const val APP_WIDGET_IDS = "appWidgetIds"
        private const val VIEW = "view"
        private const val CONTENT_ID = "contentId"

        /**
         * Starts this service (JobIntentService)  to perform action with the given parameters.
         */
        fun enqueueWork(context: Context, intent: Intent) {
            // Every enqueue of this service uses job id 100.
            JobIntentService.enqueueWork(context, WidgetService::class.java, 100, intent)
        }

        /**
         * Packs every id and the force flag into one intent, so all listed widgets are refreshed
         * in a single job.
         */
        fun updateWidgets(context: Context, forceLoad: Boolean, vararg appWidgetIds: Int) {
            val intent = Intent(context, WidgetService::class.java)
                    .setAction(ACTION_UPDATE_WIDGET)
                    .putExtra(FORCE_LOAD, forceLoad)
                    .putExtra(APP_WIDGET_IDS, appWidgetIds)
            WidgetService.enqueueWork(context, intent)
        }

        /**
         * Stops the periodic update and flip alarms for each id; click PendingIntents are not
         * touched.
         */
        fun cancelWidgets(context: Context, vararg appWidgetIds: Int) {
            for (appWidgetId in appWidgetIds) {
                cancelUpdateAlarm(context, appWidgetId)
                cancelFlipAlarm(context, appWidgetId)
            }
        }

        /**
         * One-shot alarm on slot 6 that sends an update broadcast for this widget without
         * FORCE_LOAD. updateWidget sets the next one each time it runs.
         */
        private fun scheduleUpdateAlarm(context: Context, appWidgetId: Int, delay: Long) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val updateIntent = PendingIntent.getBroadcast(context,
                    appWidgetId * 10 + 6, Intent(context, WidgetReceiver::class.java)
                    .setAction(ACTION_UPDATE_WIDGET)
                    .putExtra(APP_WIDGET_IDS, intArrayOf(appWidgetId)),
                    PendingIntent.FLAG_UPDATE_CURRENT)
            // ELAPSED_REALTIME counts time since boot, sleep included, and does not wake the
            // device.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, updateIntent)
        }

        /**
         * Rebuilds an equal PendingIntent on slot 6 so AlarmManager.cancel finds the alarm set by
         * scheduleUpdateAlarm.
         */
        private fun cancelUpdateAlarm(context: Context, appWidgetId: Int) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val updateIntent = PendingIntent.getBroadcast(context,
                    appWidgetId * 10 + 6, Intent(context, WidgetReceiver::class.java)
                    .setAction(ACTION_UPDATE_WIDGET)
                    .putExtra(APP_WIDGET_IDS, intArrayOf(appWidgetId)),
                    PendingIntent.FLAG_UPDATE_CURRENT)
            alarmManager.cancel(updateIntent)
        }

        /**
         * contentId is the item just drawn; the alarm sends it back so the next position is
         * counted from that item.
         */
        private fun scheduleFlipAlarm(context: Context, appWidgetId: Int, contentId: String?, delay: Long) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val flipIntent = PendingIntent.getBroadcast(context,
                    appWidgetId * 10 + 1, Intent(context, WidgetReceiver::class.java)
                    .setAction(ACTION_CLICK)
                    .putExtra(VIEW, 1)
                    .putExtra(CONTENT_ID, contentId)
                    .putExtra(APP_WIDGET_ID, appWidgetId),
                    PendingIntent.FLAG_UPDATE_CURRENT)
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, flipIntent)
        }

        /**
         * Leaving out the CONTENT_ID extra does not matter, because extras are ignored when
         * PendingIntents are matched.
         */
        private fun cancelFlipAlarm(context: Context, appWidgetId: Int) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val flipIntent = PendingIntent.getBroadcast(context,
                    appWidgetId * 10 + 1, Intent(context, WidgetReceiver::class.java)
                    .setAction(ACTION_CLICK)
                    .putExtra(VIEW, 1)
                    .putExtra(APP_WIDGET_ID, appWidgetId),
                    PendingIntent.FLAG_UPDATE_CURRENT)
            alarmManager.cancel(flipIntent)
        }
    }
}
