package com.welrerel.repository.model.theme

import com.welrerel.app.theme.ThemeConfig2

/**
 * The themes of the client config: resource is the key of the default theme, configs the themes
 * that converted. Themes(null, null) is the empty value that the screens fall back to.
 */
data class Themes(
        val resource: String?,
        val configs: List<ThemeConfig2>?
) {
    val themes: List<ThemeConfig2>
        get() = configs ?: emptyList()

    /**
     * The theme with the given key; an unknown or null key gives the default theme, and null when
     * that is missing too, so each color then takes its own fallback.
     */
    fun getTheme(key: String?): ThemeConfig2? =
            themes.firstOrNull { it.key == key } ?: themes.firstOrNull { it.key == resource }

    companion object {
        @JvmField
        val FALLBACK = Themes(null, null)
    }
}
