/*
 * Data class holding an optional list of AdsVideos, null by default.
 */
package com.welrerel.repository.model.setting

import com.welrerel.repository.model.AdsVideos

data class AdsVideoContentSetting(
        val ads: List<AdsVideos>? = null
)
