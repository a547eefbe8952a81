/*
 * Builds a checked/unchecked StateListDrawable and a tinted check icon from a FillSelectorStyle,
 * with fixed defaults for null colours, plus change checks that compare exactly the fields those
 * two builders read.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import com.welrerel.R
import com.welrerel.device.util.DimensionUtil

fun fillStrokeColor(style: FillSelectorStyle?): Int = style?.fillStrokeColor ?: 0xff01969aL.toInt()
fun fillColorValue(style: FillSelectorStyle?): Int = style?.fillColorValue ?: 0xffffffffL.toInt()
fun fillDisabledColor(style: FillSelectorStyle?): Int = style?.fillDisabledColor ?: 0xff848485L.toInt()
fun fillCheckedIcon(style: FillSelectorStyle?, context: Context): Drawable? = context.getDrawable(R.drawable.ic_checked_small_grey)?.apply { setColorFilter(style?.checkedColor ?: 0xff848485L.toInt(), PorterDuff.Mode.SRC_IN) }
/**
 * A null style on both sides compares equal, and a null style equals a style whose two fields are
 * null, so either case reports no change.
 */
fun hasFillChanged(before: FillSelectorStyle?, after: FillSelectorStyle?) = before?.checkedStrokeColor != after?.checkedStrokeColor || before?.uncheckedFillColor != after?.uncheckedFillColor
fun hasFillTextChanged(before: FillSelectorStyle?, after: FillSelectorStyle?) = before?.checkedColor != after?.checkedColor

fun fillSelector(style: FillSelectorStyle?, context: Context): Drawable {
    val cornerRadius = DimensionUtil.dpToPx(context, 4.0F)
    return StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_checked), GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            this.cornerRadius = cornerRadius
            // The float from dpToPx is truncated by toInt, so a result of 2.4 gives a 2-pixel
            // stroke.
            setStroke(
                DimensionUtil.dpToPx(context, 1.2F).toInt(),
                style?.checkedStrokeColor ?: 0xff414141L.toInt()
            )
        })
        // Added last because the empty state set matches every state and StateListDrawable uses
        // the first entry that matches.
        addState(intArrayOf(), GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(style?.uncheckedFillColor ?: 0xff252527L.toInt())
            this.cornerRadius = cornerRadius
        })
    }
}
