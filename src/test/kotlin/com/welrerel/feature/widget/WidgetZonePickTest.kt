package com.welrerel.feature.widget

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import com.welrerel.R
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import com.welrerel.feature.content.settleUntil
import com.welrerel.feature.widget.config.WidgetConfigActivity
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The widget's configure screen: the zone tapped last is the one checked and the one saved. */
@RunWith(RobolectricTestRunner::class)
class WidgetZonePickTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun theTappedZoneIsCheckedAndSaved() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(WidgetConfigActivity::class.java, WidgetConfigActivity.createIntent(app, 7)).setup().get()
        fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
        fun radios() = views(activity.window.decorView).filter { it.id == R.id.widget_config_rb_zone }.map { it as RadioButton }
        fun radio(name: String) = radios().firstOrNull { it.text.toString() == name }
        assertTrue(settleUntil { radio("Công nghệ") != null })

        radio("Thế giới")!!.performClick()
        settleUntil { radios().count { it.isChecked } == 1 }
        radio("Công nghệ")!!.performClick()
        settleUntil { radios().count { it.isChecked } == 1 && radio("Công nghệ")!!.isChecked }
        assertEquals(listOf("Công nghệ"), radios().filter { it.isChecked }.map { it.text.toString() })

        views(activity.window.decorView).first { it is Button && it.text == "Lưu" }.performClick()
        val service = ComponentResolver.resolveComponent(app, AppComponent::class.java).contentService()
        var zone: String? = null
        settleUntil { zone = service.getWidgetConfig(7).blockingGet().value?.zoneId; zone == "c_4" }
        assertEquals("c_4", zone)
    }
}
