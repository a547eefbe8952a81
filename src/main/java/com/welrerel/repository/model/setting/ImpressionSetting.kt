/*
 * Impression log settings: the size defaults to 10 here, and the internal time is read through a
 * null-safe extension.
 */
package com.welrerel.repository.model.setting

import com.google.gson.annotations.SerializedName

data class ImpressionSetting(
    @SerializedName(value = "ImpsLogSize")
    private val _ImpsLogSize: Int? = null,
    @SerializedName(value = "ImpsLogTime")
    internal val _ImpsLogTime: Long? = null
) {
    val impsLogSize get() = _ImpsLogSize ?: 10
}
