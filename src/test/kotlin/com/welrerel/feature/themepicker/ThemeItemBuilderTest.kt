package com.welrerel.feature.themepicker

import com.google.gson.Gson
import com.welrerel.data.remote.config.ThemeConfig2
import com.welrerel.feature.themepicker.item.ThemeItem
import com.welrerel.repository.model.theme.Themes
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The theme picker's rows: one per theme from the client config, in order, with the current theme
 * marked; with no current theme, the config's default theme is the marked one.
 */
class ThemeItemBuilderTest {

    private val themes = Themes(
            resource = "light",
            configs = listOf("""{"key":"light","name":"Light"}""", """{"key":"dark","name":"Dark"}""", """{"key":"sepia","name":"Sepia"}""")
                    .mapNotNull { Gson().fromJson(it, ThemeConfig2.Theme::class.java).toThemeConfig() })

    private fun marked(current: String?): List<Pair<String, Boolean>> =
            ThemeItemBuilder().buildItems(themes, current?.let { themes.getTheme(it) })
                    .map { (it as ThemeItem).let { item -> item.theme.key to item.selected } }

    @Test
    fun theCurrentThemeIsTheOneMarked() {
        assertEquals(listOf("light" to false, "dark" to true, "sepia" to false), marked("dark"))
    }

    @Test
    fun withoutACurrentThemeTheDefaultIsMarked() {
        assertEquals(listOf("light" to true, "dark" to false, "sepia" to false), marked(null))
    }
}
