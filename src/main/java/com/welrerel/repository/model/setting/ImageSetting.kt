/*
 * Holds the preset width list and replaces a null or empty server list with eight default widths.
 */
package com.welrerel.repository.model.setting

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ImageSetting(@SerializedName("preset") private val _Presets: List<Int>? = null) {
    val presets @Keep get() = _Presets
        ?.takeIf { it.isNotEmpty() }
        ?: listOf(250, 300, 350, 400, 450, 500, 600, 700)
}
