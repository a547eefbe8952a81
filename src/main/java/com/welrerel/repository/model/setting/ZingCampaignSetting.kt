/*
 * Wraps an optional campaign list, where null means none was given.
 */
package com.welrerel.repository.model.setting

import com.welrerel.repository.model.ZingCampaign

data class ZingCampaignSetting(
    val campaigns: List<ZingCampaign>? = null
)
