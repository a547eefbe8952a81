package com.welrerel.app.theme

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import com.welrerel.R
import com.welrerel.device.util.DimensionUtil

/**
 * Fallback used when the theme is null or has no title color; the other getters below follow the
 * same pattern.
 */
fun ItemTheme?.getTitleColor(): Int {
    return this?.titleColor
        ?: -0x1000000
}

fun ItemTheme?.getSubtitleColor(): Int {
    return this?.subtitleColor
        ?: -0x7b7b7b
}

fun ItemTheme?.getHintColor(): Int {
    return this?.hintColor
        ?: -0x4e4e4f
}

fun ItemTheme?.getBackgroundColor(): Int {
    return this?.backgroundColor
        ?: -0x1
}

fun ItemTheme?.getSelectedColor(): Int {
    return this?.selectedColor
        ?: -0x1000000
}

fun ItemTheme?.getBorderColor(): Int {
    return this?.borderColor
        ?: -0x90b09
}

/**
 * Only stroke colors and background count as a style change. Two null themes compare equal, so the
 * result is false.
 */
fun ItemTheme?.isStyleChanged(newData: ItemTheme?): Boolean {
    return (this?.strokeColors != newData?.strokeColors) || (this?.backgroundColor != newData?.backgroundColor)
}

/**
 * Only the icon tint is compared, so a change elsewhere in the theme does not count here.
 */
fun ItemTheme?.isCountTintChanged(newData: ItemTheme?): Boolean {
    return this?.iconTintColor != newData?.iconTintColor
}

/**
 * The `!!` throws if the resource cannot be loaded. SRC_IN keeps the icon's shape and replaces its
 * color with the tint.
 */
fun ItemTheme?.getCommentIconDrawable(context: Context): Drawable {
    val drawable = context.getDrawable(R.drawable.home_icon_comment_quantity)!!
    val commentTint = this?.iconTintColor
        ?: -0x4e4e4f
    drawable.setColorFilter(commentTint, PorterDuff.Mode.SRC_IN)

    return drawable
}

/**
 * Same tinting as the comment icon, with the same fallback tint.
 */
fun ItemTheme?.getHideNewsIconDrawable(context: Context): Drawable {
    val drawable = context.getDrawable(R.drawable.home_hide_list_news_icon_normal)!!
    val commentTint = this?.iconTintColor
        ?: -0x4e4e4f
    drawable.setColorFilter(commentTint, PorterDuff.Mode.SRC_IN)

    return drawable
}

/**
 * Builds one stroke layer per color, then a background fill. LayerDrawable draws layers in array
 * order, so the fill added last is drawn on top.
 */
fun ItemTheme?.createStrokedDrawable(context: Context): Drawable {
    val sizeByRow = this?.strokeColors ?: emptyList()
    val rows = ArrayList<Drawable>()
    // The 6dp total is split evenly between colors. For example, at 3x density with 3 colors, 18px
    // / 3 = 6px per layer, truncated to an Int.
    val strokeWidth = DimensionUtil.dpToPx(context, 6F)

    // With no stroke colors, only the fill layer is returned, so the division below never runs
    // with zero.
    if (sizeByRow.isNotEmpty()) {
        val width = (strokeWidth / sizeByRow.size).toInt()

        sizeByRow
            .forEach { color ->
                val strokedDrawable = GradientDrawable()
                strokedDrawable.shape = GradientDrawable.RECTANGLE
                strokedDrawable.setStroke(width, color)
                // Insets are left and right only, so top and bottom edges reach the full bounds.
                rows += InsetDrawable(strokedDrawable, width, 0, width, 0)
            }
    }

    val fillDrawable = GradientDrawable()
    fillDrawable.shape = GradientDrawable.RECTANGLE
    fillDrawable.setColor(this.getBackgroundColor())
    rows += fillDrawable

    return LayerDrawable(rows.toTypedArray())
}

/**
 * Same layering as createStrokedDrawable, but only the top corners are rounded. cornerRadii pairs
 * run top-left, top-right, bottom-right, bottom-left.
 */
fun ItemTheme?.createTopCornerDrawable(context: Context): Drawable {
    val sizeByRow = this?.strokeColors ?: emptyList()
    val rows = ArrayList<Drawable>()
    val cornerRadius = DimensionUtil.dpToPx(context, 4F)
    val strokeWidth = DimensionUtil.dpToPx(context, 6F)
    val paddingTop = DimensionUtil.dpToPx(context, 0.8F)

    if (sizeByRow.isNotEmpty()) {
        val lineWidth = (strokeWidth / sizeByRow.size).toInt()
        // The top inset shrinks with more colors. For example, 0.8dp at 3x density is 2.4px; with
        // 2 colors, 1.2 truncates to 1px.
        val top = (paddingTop / sizeByRow.size).toInt()

        sizeByRow
            .forEach { color ->
                val strokedDrawable = GradientDrawable()
                strokedDrawable.shape = GradientDrawable.RECTANGLE
                strokedDrawable.setStroke(lineWidth, color)
                strokedDrawable.cornerRadii = floatArrayOf(
                    cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius,
                    0F, 0F,
                    0F, 0F
                )
                rows += InsetDrawable(strokedDrawable, lineWidth, top, lineWidth, 0)
            }
    }

    val fillDrawable = GradientDrawable()
    fillDrawable.shape = GradientDrawable.RECTANGLE
    fillDrawable.setColor(this.getBackgroundColor())
    fillDrawable.cornerRadii = floatArrayOf(
        cornerRadius, cornerRadius,
        cornerRadius, cornerRadius,
        0F, 0F,
        0F, 0F
    )
    rows += fillDrawable

    return LayerDrawable(rows.toTypedArray())
}

/**
 * Rounds all four corners and insets each stroke layer by its width on every side.
 */
fun ItemTheme?.createRingDrawable(context: Context): Drawable {
    val sizeByRow = this?.strokeColors ?: emptyList()
    val rows = ArrayList<Drawable>()
    val cornerRadius = DimensionUtil.dpToPx(context, 4F)
    val strokeWidth = DimensionUtil.dpToPx(context, 6F)

    if (sizeByRow.isNotEmpty()) {
        val width = (strokeWidth / sizeByRow.size).toInt()

        sizeByRow
            .forEach { color ->
                val strokedDrawable = GradientDrawable()
                strokedDrawable.shape = GradientDrawable.RECTANGLE
                strokedDrawable.setStroke(width, color)
                strokedDrawable.cornerRadius = cornerRadius
                rows += InsetDrawable(strokedDrawable, width, width, width, width)
            }
    }

    val fillDrawable = GradientDrawable()
    fillDrawable.shape = GradientDrawable.RECTANGLE
    fillDrawable.setColor(this.getBackgroundColor())
    fillDrawable.cornerRadius = cornerRadius
    rows += fillDrawable

    return LayerDrawable(rows.toTypedArray())
}
