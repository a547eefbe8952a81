/*
 * Resolves BackgroundTheme colours and builds a card with 6dp rounded corners. The card is filled
 * with surface and edged by a 1-pixel edge stroke, and each has its own fallback.
 * differsInFillOrStroke compares surface and edge, the only two style fields the card reads. A
 * false result therefore means both styles give the same card.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.welrerel.device.util.DimensionUtil

fun BackgroundTheme?.fillColorOf(): Int {
    return this?.fill ?: 0xFF848485.toInt()
}

fun BackgroundTheme?.strokeColorOf(): Int {
    return this?.stroke ?: 0xFFFFFFFF.toInt()
}

fun BackgroundTheme?.differsInFillOrStroke(new: BackgroundTheme?): Boolean {
    return (this?.surface != new?.surface) || (this?.edge != new?.edge)
}

fun BackgroundTheme?.createCardBackground(context: Context): Drawable {
    return GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(this@createCardBackground?.surface ?: 0xFFF8F8F8.toInt())
        cornerRadius = DimensionUtil.dpToPx(context, 6f)
        setStroke(1, this@createCardBackground?.edge ?: 0xFFE3E3E3.toInt())
    }
}
