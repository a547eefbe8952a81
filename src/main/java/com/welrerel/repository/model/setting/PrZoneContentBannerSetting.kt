/*
 * Wraps an optional list of zone ads, defaulting to null when absent.
 */
package com.welrerel.repository.model.setting

import com.welrerel.repository.model.PrZones

data class PrZoneContentBannerSetting(
    val ads: List<PrZones>? = null
)
