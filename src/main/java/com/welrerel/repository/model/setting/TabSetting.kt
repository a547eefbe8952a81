/*
 * Plain data holder for an event tab's optional icons, index, nav bar title, background and
 * left/right icon–scheme pairs, plus app-wide nav and tab bar backgrounds.
 */
package com.welrerel.repository.model.setting

/**
 * Every field defaults to null, so callers can set any subset by name.
 */
data class TabSetting(
        val eventIcon: String? = null,
        val eventIconSelected: String? = null,
        val eventIndex: Int? = null,
        val eventNavBarTitle: String? = null,
        val eventNavBarBg: String? = null,
        val eventNavBarRightIcon: String? = null,
        val eventNavBarRightScheme: String? = null,
        val eventNavBarLeftIcon: String? = null,
        val eventNavBarLeftScheme: String? = null,
        val eventScheme: String? = null,
        val eventTabBarBg: String? = null,
        val appNavBarBg: String? = null,
        val appTabBarBg:String? = null
)
