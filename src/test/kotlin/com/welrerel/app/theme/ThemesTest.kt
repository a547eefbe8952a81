/*
 * Parses theme JSON into Themes the way the app builds it and checks the colors, drawables and
 * color state lists the theme helpers derive from it. served() reads the "themes" block of the
 * news server's data.json; themesOf takes inline JSON so single cases can be built. The tests
 * cover colors resolved through the palette, raw colors, fallbacks for missing, malformed or
 * unknown values, the default-theme choice, and the per-state colors of selectors and tints.
 */
package com.welrerel.app.theme

import android.R.attr.state_checked
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.welrerel.data.remote.config.ConfigResponse
import com.welrerel.repository.model.theme.Themes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The themes of the client config ("ver: theme_1"), read as the app reads them: its Gson (as
 * AppModule.provideGson builds it), ConfigResponse, then Themes(default key, converted themes) as
 * SettingRepository.fetchThemes builds it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ThemesTest {

    /**
     * setLenient lets Gson accept loosely formed JSON instead of throwing.
     */
    private val gson = GsonBuilder().setLenient().create()

    private fun themesOf(configJson: String): Themes {
        // Wraps the given JSON in {"data":{"config":…}} so it parses as a ConfigResponse; the !!
        // make the test fail at once if data or config is missing.
        val config = gson.fromJson("""{"data":{"config":$configJson}}""", ConfigResponse::class.java).data!!.config!!
        // mapNotNull drops every theme whose toThemeConfig returns null, such as the keyless one
        // in the second test; with no themes the list stays null.
        return Themes(config.defaultTheme, config.themes?.mapNotNull { it.toThemeConfig() })
    }

    /** The two themes the stand-in server serves. */
    private fun served(): Themes =
            themesOf(gson.fromJson(File("stubs/newsapi/data.json").readText(), JsonObject::class.java).get("themes").toString())

    @Test
    fun eachColorFunctionGivesTheSelectedThemesColorOrItsFallback() {
        val themes = served()
        val dark = themes.getTheme("dark")!!
        val light = themes.getTheme("light")!!
        // Themes keep the order they have in data.json, light before dark.
        assertEquals(listOf("light", "dark"), themes.themes.map { it.key })

        // palette entries, section colors given as palette keys, and raw "#" colors
        assertEquals(Color.parseColor("#8AB4F8"), checkedTextColor(dark))
        assertEquals(Color.parseColor("#202124"), uncheckedTextColor(dark))
        assertEquals(Color.parseColor("#121212"), dark.unchecked.iconNormalColorOf())
        assertEquals(Color.parseColor("#FFFFFF"), light.unchecked.iconNormalColorOf())
        assertEquals(Color.parseColor("#8AB4F8"), dark.unchecked.iconFilterColorOf())
        assertEquals(Color.parseColor("#4D565A5D"), dark.unchecked.iconShadowColorOf())
        assertEquals(Color.parseColor("#121212"), ShadowStyles.resolveCenterColor(dark.header))
        assertEquals(Color.parseColor("#9AA0A6"), dark.badgeStyle.resolvedTextColor)
        assertEquals(Color.parseColor("#8AB4F8"), dark.badgeStyle.resolvedIconColor)
        assertEquals(Color.parseColor("#8AB4F8"), BadgeColors.badgeTextColor(dark.videoTheme))
        assertEquals(Color.parseColor("#E8EAED"), dark.density.baseColorTertiaryOf())
        assertEquals(Color.parseColor("#8AB4F8"), dark.tooltip.statusAccentColorOf())

        // a section the theme does not give falls back to the code's own default
        assertNull(dark.switchStyle)
        // Because switchStyle is null, thumbColor gives its own default, 0xff848485.
        assertEquals(0xff848485L.toInt(), SwitchColors.thumbColor(dark.switchStyle))
        assertEquals(0xFF017477L.toInt(), dark.tag.getColorOrDefault())

        // an unknown or missing key gives the default theme; no themes give no theme, so fallbacks
        assertEquals("light", themes.getTheme("sepia")?.key)
        assertEquals("light", themes.getTheme(null)?.key)
        // With neither a default key nor any themes there is nothing to fall back to, so getTheme
        // returns null.
        assertNull(Themes(null, null).getTheme("dark"))
        // FALLBACK returns a theme for "dark" whose checked text color is 0xff01969a.
        assertEquals(0xff01969aL.toInt(), checkedTextColor(Themes.FALLBACK.getTheme("dark")))
    }

    @Test
    fun aColorThatCannotBeResolvedFallsBackAndAThemeWithoutKeyIsDropped() {
        val themes = themesOf("""{"default":"a","themes":[
            {"key":"a","name":"A","palette":{"primary":"#FF0000","link":"primary"},
             "item":{"text_title":"#80FF0000","text_info":"link","bg":"#F00","icon":"nope"}},
            {"name":"no key","palette":{"primary":"#00FF00"}}]}""")
        // Only "a" survives; the theme with no key is dropped during conversion.
        assertEquals(1, themes.themes.size)
        // The JSON "item" object is read into header: text_title gives the start color, text_info
        // the end, bg the center and icon the tint.
        val item = themes.getTheme("a")!!.header
        assertEquals(0x80FF0000.toInt(), ShadowStyles.resolveStartColor(item))
        // text_info names palette "link", whose value "primary" is a key, not a color; the lookup
        // does not follow it, so the end color falls back to 0xFFB1B1B1.
        assertEquals(0xFFB1B1B1.toInt(), ShadowStyles.resolveEndColor(item))    // a key naming a key
        assertEquals(0xFFFFFFFF.toInt(), ShadowStyles.resolveCenterColor(item)) // "#F00" is malformed
        assertEquals(0xFF848485.toInt(), ShadowStyles.resolveTintColor(item))   // no such palette key
    }

    @Test
    fun rowsReadEachColorFromItsOwnKey() {
        // Each key holds its own value, #000001 to #000009, so every assertion shows exactly which
        // JSON key a getter reads.
        val theme = themesOf("""{"default":"a","themes":[{"key":"a","name":"A","item_offline_zone":{
            "bg":"#000001","text_number":"#000002","text_update":"#000003","move_icon":"#000004","delete_icon":"#000005"},
            "item_comment":{"text_message":"#000006","icon":"#000007"},"screen":{"text_title":"#000008","icon":"#000009"}}]}""")
                .getTheme("a")!!
        // "item_comment" is read into highlight, "screen" into unchecked and "item_offline_zone"
        // into inset.
        assertEquals(0xFF000006.toInt(), CommentStyles.resolveIconColor(theme.highlight))  // the comment's message
        assertEquals(0xFF000007.toInt(), CommentStyles.resolveTintColor(theme.highlight))  // its like and option icons
        assertEquals(0xFF000008.toInt(), theme.unchecked.iconActivatedColorOf())           // the top bar's title
        assertEquals(0xFF000009.toInt(), theme.unchecked.iconSelectedColorOf())            // its back icon
        val zone = theme.inset
        assertEquals(0xFF000001.toInt(), zone.getFocusColor())     // the row
        assertEquals(0xFF000002.toInt(), zone.getSelectedColor())  // its index
        assertEquals(0xFF000003.toInt(), zone.getLabelColor())     // the download button's text
        assertEquals(0xFF000004.toInt(), zone.getHoverColor())     // the drag handle
        assertEquals(0xFF000005.toInt(), zone.getRippleColor())    // the delete icon
        // The getters are extensions on a nullable InsetStyle; a null receiver gives the fallback
        // 0xFF848485.
        assertEquals(0xFF848485.toInt(), (null as InsetStyle?).getRippleColor())
    }

    @Test
    fun drawablesAndSelectorsCarryTheThemesColorsPerState() {
        val context = RuntimeEnvironment.getApplication()
        val dark = served().getTheme("dark")!!

        // The selector's checked state is a GradientDrawable stroked #3C4043; its default state is
        // filled #8AB4F8.
        val selector = outlineSelector(dark.outline, context) as StateListDrawable
        val followed = shadowOf(selector).getDrawableForState(intArrayOf(state_checked)) as GradientDrawable
        val unfollowed = shadowOf(selector).getDrawableForState(intArrayOf()) as GradientDrawable
        assertEquals(Color.parseColor("#3C4043"), shadowOf(followed).strokeColor)
        assertEquals(Color.parseColor("#8AB4F8"), unfollowed.color!!.defaultColor)

        val tint = checkTint(dark)
        // The checked color comes from the theme; the unchecked one, 0xffeaeaea, does not come
        // from data.json.
        assertEquals(Color.parseColor("#202124"), tint.getColorForState(intArrayOf(state_checked), 0))
        assertEquals(0xffeaeaeaL.toInt(), tint.getColorForState(intArrayOf(), 0))

        val cursor = dark.dropdown.createCursorColorStateList()
        assertEquals(Color.parseColor("#8AB4F8"), cursor.getColorForState(intArrayOf(android.R.attr.state_enabled), 0))
        // A negative attribute means "state absent", so this asks for the disabled cursor color.
        assertEquals(Color.parseColor("#3C4043"), cursor.getColorForState(intArrayOf(-android.R.attr.state_enabled), 0))

        // The card background is a GradientDrawable filled #202124 and stroked #3C4043.
        val input = dark.underline.createCardBackground(context) as GradientDrawable
        assertEquals(Color.parseColor("#202124"), input.color!!.defaultColor)
        assertEquals(Color.parseColor("#3C4043"), shadowOf(input).strokeColor)
    }
}
