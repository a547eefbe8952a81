/*
 * Builds a rounded rectangle from a RoundedStyle's backgroundColor and a cursor-resource drawable
 * tinted with its fillColor, using fixed defaults on null.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import com.welrerel.R
import com.welrerel.device.util.DimensionUtil

fun fillColor(style: RoundedStyle?): Int = style?.fillColor ?: 0xff848485L.toInt()
fun strokeColor(style: RoundedStyle?): Int = style?.strokeColor ?: 0xffb1b1b1L.toInt()
fun filledDrawable(style: RoundedStyle?, context: Context): Drawable? = ContextCompat.getDrawable(context, R.drawable.cursor)?.apply { setColorFilter(fillColor(style), PorterDuff.Mode.SRC_IN) }

fun roundedDrawable(style: RoundedStyle?, context: Context): Drawable {
    val shape = GradientDrawable()
    shape.shape = GradientDrawable.RECTANGLE
    // 0x33000000 fits a signed Int, so it is passed without a Long literal or toInt.
    shape.setColor(style?.backgroundColor ?: 0x33000000)
    shape.cornerRadius = DimensionUtil.dpToPx(context, 4.0F)
    return shape
}
