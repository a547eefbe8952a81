/*
 * Reads colors from a nullable CommentStyle2 with fixed fallbacks, tells whether the fill or
 * border color changed, and builds a rounded background from those two colors.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.welrerel.device.util.DimensionUtil

fun CommentStyle2?.defaultStrokeColor(): Int = this?.getStrokeColor() ?: 0xFF000000.toInt()

fun CommentStyle2?.defaultTextColor(): Int = this?.getTextColor() ?: 0xFFB1B1B1.toInt()

fun CommentStyle2?.defaultIconColor(): Int = this?.getIconColor() ?: 0xFFFFFFFF.toInt()

fun CommentStyle2?.defaultBackgroundColor(): Int = this?.getBackgroundColor() ?: 0xFF000000.toInt()

/**
 * Only fill and border are compared; two null styles count as unchanged.
 */
fun CommentStyle2?.colorsChanged(news: CommentStyle2?): Boolean {
    return  this?.getFillColor() != news?.getFillColor() ||
            this?.getBorderColor()  != news?.getBorderColor()
}

fun CommentStyle2?.createBorderDrawable(context: Context): Drawable {
    val drawable = GradientDrawable();
    drawable.shape = GradientDrawable.RECTANGLE;
    drawable.setColor(this?.getFillColor() ?: 0xFFF8F8F8.toInt())
    drawable.cornerRadius = DimensionUtil.dpToPx(context, 4f);
    // GradientDrawable.setStroke takes pixels, so this width stays 1 px while the corner radius
    // goes through dpToPx.
    drawable.setStroke(1, this?.getBorderColor() ?: 0xFFE3E3E3.toInt());
    return drawable
}
