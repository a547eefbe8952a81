package com.welrerel.device.color

/**
 * This colour with its alpha scaled by [alpha] (0 to 1): a divider fades with the view it belongs to.
 */
fun Int.withAlpha(alpha: Float): Int {
    val scaled = Math.round((this ushr 24) * alpha.coerceIn(0f, 1f))
    return (scaled shl 24) or (this and 0x00ffffff)
}
