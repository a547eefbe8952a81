/*
 * Holds the video banner ad zone list, which may be null.
 */
package com.welrerel.repository.model.setting

import com.welrerel.repository.model.PrZones

data class PrZoneVideoBannerSetting(
        val ads: List<PrZones>? = null
)
