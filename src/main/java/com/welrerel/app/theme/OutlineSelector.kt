/*
 * Produces follow-button backgrounds from a FollowButtonStyle: a rounded outline when checked, a
 * rounded solid fill otherwise, plus a tinted check icon and colour getters that default on null.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import com.welrerel.R
import com.welrerel.device.util.DimensionUtil

fun outlineStrokeColor(style: FollowButtonStyle?): Int = style?.outlineStrokeColor ?: 0xffffffffL.toInt()
fun outlineFillColor(style: FollowButtonStyle?): Int = style?.outlineFillColor ?: 0xffffffffL.toInt()
fun outlineDisabledColor(style: FollowButtonStyle?): Int = style?.outlineDisabledColor ?: 0xff848485L.toInt()
fun outlineCheckedIcon(style: FollowButtonStyle?, context: Context): Drawable? = context.getDrawable(R.drawable.ic_checked_small_grey)?.apply { setColorFilter(style?.checkedColor ?: 0xff848485L.toInt(), PorterDuff.Mode.SRC_IN) }
/**
 * Tracks only checkedStrokeColor and uncheckedFillColor, the two values outlineSelector draws
 * with; a change to outlineStrokeColor or outlineFillColor is not reported.
 */
fun hasOutlineChanged(before: FollowButtonStyle?, after: FollowButtonStyle?) = before?.checkedStrokeColor != after?.checkedStrokeColor || before?.uncheckedFillColor != after?.uncheckedFillColor
/**
 * Compares only checkedColor, the value outlineCheckedIcon tints with.
 */
fun hasTextChanged(before: FollowButtonStyle?, after: FollowButtonStyle?) = before?.checkedColor != after?.checkedColor

fun outlineSelector(style: FollowButtonStyle?, context: Context): Drawable {
    // One radius, computed once, is shared by both state shapes so the checked and unchecked
    // corners match.
    val cornerRadius = DimensionUtil.dpToPx(context, 4.0F)
    return StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_checked), GradientDrawable().apply {
            this.shape = GradientDrawable.RECTANGLE
            this.cornerRadius = cornerRadius
            setStroke(
                DimensionUtil.dpToPx(context, 1.2F).toInt(),
                style?.checkedStrokeColor ?: 0xffeaeaeaL.toInt())
        })
        // Fallback entry for every non-checked state; it must follow the checked entry since the
        // empty set matches anything.
        addState(intArrayOf(), GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(style?.uncheckedFillColor ?: 0xff01969aL.toInt())
            this.cornerRadius = cornerRadius
        })
    }
}
