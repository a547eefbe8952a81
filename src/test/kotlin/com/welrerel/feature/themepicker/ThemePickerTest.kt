/*
 * Opens the theme picker in Robolectric against the local NewsApiServer, then taps the "dark" row
 * and follows the result to the stored config and back to the list. Rows are read from the
 * adapter's diffItems, while taps go through the laid-out view holders. Each step therefore waits
 * with UserScreens.until, in a fixed order: themes loaded, row laid out, theme saved, row marked.
 */
package com.welrerel.feature.themepicker

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.feature.UserScreens
import com.welrerel.feature.themepicker.item.ThemeItem
import com.welrerel.repository.model.config.NewThemeConfig
import newsapi.NewsApiServer
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The theme picker: its title reads, tapping a theme saves it as the app's theme, and the picker then marks it as the
 * current one.
 */
@RunWith(RobolectricTestRunner::class)
class ThemePickerTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
        }
    }

    @Test
    fun thePickedThemeBecomesTheAppsTheme() {
        val activity = Robolectric.buildActivity(ThemePickerActivity::class.java, ThemePickerActivity.createIntent(UserScreens.app)).setup().get()
        val picker = activity.findViewById<RecyclerView>(R.id.themepicker_tv_picker)
        assertEquals("Giao diện", activity.findViewById<TextView>(R.id.themepicker_tv_title).text.toString())
        fun rows() = (picker.adapter as BaseDiffAdapter).diffItems.orEmpty()
        // The whole key list is compared, so the server must offer exactly "light" then "dark";
        // extra or reordered themes keep this waiting.
        UserScreens.until("the server's themes listed") { rows().filterIsInstance<ThemeItem>().map { it.theme.key } == listOf("light", "dark") }
        val dark = rows().indexOfFirst { it is ThemeItem && it.theme.key == "dark" }
        // A view holder exists only after the RecyclerView has laid that position out, and
        // clicking earlier would fail on the !! below.
        UserScreens.until("the dark row laid out") { picker.findViewHolderForAdapterPosition(dark) != null }

        picker.findViewHolderForAdapterPosition(dark)!!.itemView.performClick()

        UserScreens.until("dark saved as the app's theme") {
            UserScreens.service.observeConfig(NewThemeConfig::class.java).blockingFirst().theme == "dark"
        }
        UserScreens.until("dark marked as the current theme") {
            // singleOrNull needs exactly one selected row, so two marked rows give null and the
            // wait keeps going.
            rows().filterIsInstance<ThemeItem>().singleOrNull { it.selected }?.theme?.key == "dark"
        }
    }
}
