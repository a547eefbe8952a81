/*
 * Holds an optional text size for each named step, xxSmall through xxLarge, each null by default.
 */
package com.welrerel.repository.model

data class TextSizeLayout(
    val xxSmall: Float? = null,
    val xSmall: Float? = null,
    val small: Float? = null,
    val medium: Float? = null,
    val large: Float? = null,
    val xLarge: Float? = null,
    val xxLarge: Float? = null,
) {
}
