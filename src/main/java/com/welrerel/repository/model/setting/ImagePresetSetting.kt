/*
 * Gson model of image-size presets: each ratio pattern and width bound falls back to a built-in
 * default when the server omits it.
 */
package com.welrerel.repository.model.setting

import com.google.gson.annotations.SerializedName

class ImagePresetSetting(
    @SerializedName(value = "ratio_1x1")
    val _Ratio1x1: String? = null,
    @SerializedName(value = "ratio_4x3")
    val _Ratio4x3: String? = null,
    @SerializedName(value = "ratio_16x9")
    val _Ratio16x9: String? = null,
    @SerializedName(value = "ratio_default")
    val _RatioDefault: String? = null,
    @SerializedName(value = "minWidth")
    val _MinWidth: Int? = null,
    @SerializedName(value = "maxWidth")
    val _MaxWidth: Int? = null,
) {
    /**
     * The default patterns hold a literal <width> token that this class never fills in.
     */
    val ratio1x1 get() = _Ratio1x1 ?: "a<width>x<width>"
    val ratio4x3 get() = _Ratio4x3 ?: "w<width>_r4x3"
    val ratio16x9 get() = _Ratio16x9 ?: "a<width>"
    val ratioDefault get() = _RatioDefault ?: "a<width>x"
    /**
     * Missing bounds default to 400 and 1200.
     */
    val minWidth get() = _MinWidth ?: 400
    val maxWidth get() = _MaxWidth ?: 1200
}
