/*
 * Drives the widget's configure screen and WidgetService against the news API test server. Widget
 * configs are read and written through the ContentService from the AppComponent. The zone test
 * taps two zone radios, saves, and polls the stored config. The widget tests create a widget
 * through the shadow AppWidgetManager, store a config, run the service's update work and read the
 * rendered views. The service's work runs by reflection on a separate thread, and settleUntil
 * polls between steps because loads and saves finish asynchronously. The interval test holds the
 * single scheduler's tasks in a queue so it controls when the saved config lands.
 */
package com.welrerel.feature.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.service.JobIntentService
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import com.welrerel.feature.content.settleUntil
import com.welrerel.feature.contentpage.OpenWidgetContentPageActivity
import com.welrerel.feature.widget.config.WidgetConfigActivity
import com.welrerel.repository.model.WidgetConfig
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The widget's configure screen: the zone tapped last is the one checked and the one saved. The widget itself, at its
 * smallest size, shows the zone's first headline, and a tap on the headline opens that article. Reopened, the screen
 * checks the saved refresh interval.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetZonePickTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Started once per class, before any test builds an activity or service that loads
            // zones or articles.
            NewsApiServer.start()
        }
    }

    @Test
    fun theTappedZoneIsCheckedAndSaved() {
        val app = RuntimeEnvironment.getApplication()
        // 7 is the widget id, and the same id is read back from the service to check what was
        // saved.
        val activity = Robolectric.buildActivity(WidgetConfigActivity::class.java, WidgetConfigActivity.createIntent(app, 7)).setup().get()
        // Flattens the view tree depth first, each view before its children, so the zone radios
        // are found wherever the list places them.
        fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
        fun radios() = views(activity.window.decorView).filter { it.id == R.id.widget_config_rb_zone }.map { it as RadioButton }
        fun radio(name: String) = radios().firstOrNull { it.text.toString() == name }
        // The zone list arrives asynchronously, so the test waits for the labelled radio to exist
        // before any click.
        assertTrue(settleUntil { radio("Công nghệ") != null })

        radio("Thế giới")!!.performClick()
        // After each click the test waits until exactly one radio is checked, so the next click
        // lands on a settled list.
        settleUntil { radios().count { it.isChecked } == 1 }
        radio("Công nghệ")!!.performClick()
        settleUntil { radios().count { it.isChecked } == 1 && radio("Công nghệ")!!.isChecked }
        assertEquals(listOf("Công nghệ"), radios().filter { it.isChecked }.map { it.text.toString() })

        views(activity.window.decorView).first { it is Button && it.text == "Lưu" }.performClick()
        val service = ComponentResolver.resolveComponent(app, AppComponent::class.java).contentService()
        var zone: String? = null
        // The save is asynchronous as well: each poll reads the config again until its zoneId is
        // c_4, the id expected for the second tapped zone.
        settleUntil { zone = service.getWidgetConfig(7).blockingGet().value?.zoneId; zone == "c_4" }
        assertEquals("c_4", zone)
    }

    // the system's part: the service's work runs on a worker thread, as JobScheduler runs it (the update, then a tap's)
    private val widgetService by lazy { Robolectric.buildService(WidgetService::class.java).create().get() }

    /**
     * onHandleWork is not public on JobIntentService, so it is called through reflection. The
     * caller blocks in settleUntil until the worker thread has ended.
     */
    private fun work(intent: Intent) {
        val service = widgetService
        val handle = JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
        Thread { handle.invoke(service, intent) }.apply { start(); settleUntil { !isAlive } }
    }

    /** A widget set on the zone and updated; returns its id. */
    private fun updatedWidget(zoneId: String): Int {
        val app = RuntimeEnvironment.getApplication()
        val service = ComponentResolver.resolveComponent(app, AppComponent::class.java).contentService()
        // The shadow manager creates a widget bound to WidgetProvider with R.layout.widget and
        // returns the new widget's id.
        val id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider::class.java, R.layout.widget)
        // The config is stored and awaited before the update runs, so the update has a zone to
        // load.
        service.saveWidgetConfig(id, WidgetConfig(zoneId, 30, false)).blockingAwait()
        // The update intent names only this widget in appWidgetIds.
        work(Intent("com.welrerel.app.ACTION_UPDATE_WIDGET").putExtra("appWidgetIds", intArrayOf(id)))
        return id
    }

    @Test
    fun theSmallestWidgetShowsTheHeadlineAndATapOnItOpensTheArticle() {
        val app = RuntimeEnvironment.getApplication()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = updatedWidget("c_0")

        val root = widgets.getViewFor(id)
        val d = app.resources.displayMetrics.density
        // Measures exactly 250 by 110 dp, converted with the display density; at density 2.0 that
        // is 500 by 220 px.
        root.measure(View.MeasureSpec.makeMeasureSpec((250 * d).toInt(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((110 * d).toInt(), View.MeasureSpec.EXACTLY))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        val title = root.findViewById<TextView>(R.id.zone_content_tv_title)
        val shown = listOf(title, root.findViewById<TextView>(R.id.zone_content_tv_publisher), root.findViewById<TextView>(R.id.zone_content_tv_time))
        fun at(v: View) = IntArray(2).also { v.getLocationInWindow(it) }
        // Title, publisher and time must each have text, a nonzero height and a bottom edge within
        // the root's height, so none of them is cut off at this size.
        shown.forEach { assertTrue("'${it.text}' is not within the widget", it.text.isNotEmpty() && it.height > 0 && at(it)[1] + it.height <= root.height) }

        // a finger on the headline: the topmost clickable view under its middle takes the tap
        fun tap(v: View, x: Int, y: Int): Boolean = (v as? ViewGroup)?.let { g -> (g.childCount - 1 downTo 0).map { g.getChildAt(it) }
            .firstOrNull { it.visibility == View.VISIBLE && x in it.left until it.right && y in it.top until it.bottom && tap(it, x - it.left, y - it.top) } } != null || v.isClickable && v.performClick()
        // tap walks each group's children from last to first, so views drawn later win. It enters
        // the first visible child that contains the point, with the coordinates shifted into that
        // child's frame, and clicks the deepest clickable view. It returns false if nothing takes
        // the tap.
        assertTrue(tap(root, at(title)[0] + title.width / 2, at(title)[1] + title.height / 2))
        // The click broadcast is awaited first, and its last instance is then handed to the
        // service as a tap's work, which must start the article's activity.
        settleUntil { shadowOf(app).broadcastIntents.any { it.action == "com.welrerel.app.ACTION_CLICK" } }
        work(shadowOf(app).broadcastIntents.last { it.action == "com.welrerel.app.ACTION_CLICK" })
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(OpenWidgetContentPageActivity::class.java.name, opened?.component?.className)
        // 1001 is the content id the test server is expected to give the zone's first article.
        assertEquals("1001", opened.getStringExtra("content_id"))
    }

    @Test
    fun aWidgetOnAZoneWithNoArticlesOffersARetry() {
        // The test expects zone r_Huế to have no articles, so the widget shows its message view
        // instead of a headline.
        val id = updatedWidget("r_Huế")

        val widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
        assertEquals("Lỗi tải dữ liệu\nẤn để thử lại", widgets.getViewFor(id).findViewById<TextView>(R.id.zone_content_tv_msg).text.toString())
    }

    @Test
    fun reopenedSettingsCheckTheSavedInterval() {
        val app = RuntimeEnvironment.getApplication()
        val service = ComponentResolver.resolveComponent(app, AppComponent::class.java).contentService()
        service.saveWidgetConfig(9, WidgetConfig("c_0", 30, true)).blockingAwait()
        // the worker thread's steps wait in a queue, so that the saved config is applied just as the screen shows its
        // default interval (the moment a reopened screen's load can land on)
        val worker = java.util.concurrent.LinkedBlockingQueue<Runnable>()
        // Every single-scheduler task goes into the queue instead of running; the handler is reset
        // in finally so later tests get the normal scheduler.
        RxJavaPlugins.setSingleSchedulerHandler { Schedulers.from { worker.add(it) } }
        try {
            // Only create runs here, so the config load is already queued before the radio
            // listener below is set.
            val controller = Robolectric.buildActivity(WidgetConfigActivity::class.java, WidgetConfigActivity.createIntent(app, 9)).create()
            settleUntil { worker.isNotEmpty() }
            fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
            fun radio(text: String) = views(controller.get().window.decorView).first { it is RadioButton && it.text == text } as RadioButton
            // When the radio labelled 15 phút is first checked, the listener removes itself and
            // drains the queue on the main thread, so the saved config is applied just after the
            // screen shows its default.
            radio("15 phút").setOnCheckedChangeListener { b, _ -> b.setOnCheckedChangeListener(null); while (worker.isNotEmpty()) worker.poll().run() }
            controller.start().postCreate(null).resume().visible()
            // The saved interval of 30 must end up checked, not be overwritten by the default
            // shown during the load.
            settleUntil { radio("30 phút").isChecked }
            assertTrue(radio("30 phút").isChecked)
            views(controller.get().window.decorView).first { it is Button && it.text == "Lưu" }.performClick()
            settleUntil { controller.get().isFinishing }
            // Saving from the reopened screen must keep 30 as the refreshInterval.
            assertEquals(30, service.getWidgetConfig(9).blockingGet().value?.refreshInterval)
        } finally {
            RxJavaPlugins.setSingleSchedulerHandler(null)
        }
    }
}
