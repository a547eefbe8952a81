/*
 * Gson mapping of image presets: a ratio block of strings keyed 1x1, 4x3, 16x9 and default, plus a
 * minimum and maximum width.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class ImagePresetDto {

    class RatioDto {
        /**
         * JSON keys starting with a digit cannot be Kotlin property names, so SerializedName binds
         * them to named properties.
         */
        @SerializedName("1x1")
        var square: String? = null

        @SerializedName("4x3")
        var fourByThree: String? = null

        @SerializedName("16x9")
        var sixteenByNine: String? = null

        @SerializedName("default")
        var defaultRatio: String? = null
    }

    @SerializedName("ratio")
    var ratio: RatioDto? = null

    @SerializedName("min_width")
    var minWidth: Int? = null

    @SerializedName("max_width")
    var maxWidth: Int? = null
}
