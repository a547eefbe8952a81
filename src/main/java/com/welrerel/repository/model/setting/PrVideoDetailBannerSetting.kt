/*
 * Wraps an optional list of zone ads, which is null when none are given.
 */
package com.welrerel.repository.model.setting

import com.welrerel.repository.model.PrZones

data class PrVideoDetailBannerSetting(
    val ads: List<PrZones>? = null
)
