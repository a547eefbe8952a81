/*
 * Builds zone ids and the hot and latest zones with localized names; keyword zones prefix "k_", so
 * "news" gives "k_news". Hot and feed ids are readable; the latest id stays private.
 */
package com.welrerel.app.util

import com.welrerel.R
import com.welrerel.app.AppContext
import com.welrerel.repository.model.Zone
import java.util.Locale

object ZoneConfig {

    var hotZoneId = "c_0"
        private set
    private var latestZoneId = "c_-1"
    var feedZoneId = "feed"
        private set

    fun keywordZoneId(keyword: String): String {
        return String.format(Locale.ENGLISH, "k_%s", keyword)
    }

    fun hotZone(): Zone {
        return Zone(hotZoneId, AppContext.getString(R.string.setting_hot_zone_name), true)
    }

    fun latestZone(): Zone {
        return Zone(latestZoneId, AppContext.getString(R.string.setting_latest_zone_name), false)
    }
}
