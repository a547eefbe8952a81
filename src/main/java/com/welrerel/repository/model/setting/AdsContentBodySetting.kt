/*
 * Data class wrapping an optional list of content-body ads, null by default.
 */
package com.welrerel.repository.model.setting

import com.welrerel.repository.model.AdsContentBody

data class AdsContentBodySetting(
        val ads: List<AdsContentBody>? = null
)
