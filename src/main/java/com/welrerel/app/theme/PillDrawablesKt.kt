/*
 * Resolves pill colors with fallbacks, checks whether the stroke and fill or the icon color
 * changed, and builds a layered pill background plus two icons tinted with iconColor.
 * createPillBackground stacks one inset stroke layer per stroke color under a single fill layer.
 */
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
 * Each color falls back to its default when the colors or that field are null.
 */
fun PillColors?.primaryColorOf(): Int = this?.primaryColor ?: 0xFF000000.toInt()

fun PillColors?.secondaryColorOf(): Int = this?.secondaryColor ?: 0xFFB1B1B1.toInt()

fun PillColors?.fillColorOf(): Int = this?.fillColor ?: 0xFFFFFFFF.toInt()

fun PillColors?.textColorOf(): Int = this?.textColor ?: 0xFFF6F4F7.toInt()

/**
 * The lists are compared element by element, so order matters. iconColor is left out here and is
 * checked by iconChanged.
 */
fun strokeOrFillChanged(old: PillColors?, news: PillColors?): Boolean {
    // Also true when one side has an empty list and the other a null list, although
    // createPillBackground draws both the same way.
    return  old?.strokeColors !=  news?.strokeColors ||
        old?.fillColor    !=  news?.fillColor
}

fun iconChanged(old: PillColors?, news: PillColors?): Boolean {
    return  old?.iconColor !=  news?.iconColor
}

fun PillColors?.createPillBackground(context: Context): Drawable {

    val layers: ArrayList<Drawable> = ArrayList()

    val cornerRadius: Float = DimensionUtil.dpToPx(context, 4f)
    val strokeWidth: Float = DimensionUtil.dpToPx(context, 6f)
    // A null colors object or null list counts as empty, leaving only the fill layer.
    val strokeColors: List<Int> = this?.strokeColors ?: emptyList()
    if (strokeColors.isNotEmpty()) {

        // Each stroke color gets an equal share of the total border width, nested by insets.
        val _strokeWidth: Int = (strokeWidth / strokeColors.size).toInt()

        strokeColors.forEach {
            val drawable = GradientDrawable();
            drawable.shape = GradientDrawable.RECTANGLE;
            drawable.setStroke(_strokeWidth, it);
            drawable.cornerRadius = cornerRadius;
            layers += InsetDrawable(drawable, _strokeWidth, _strokeWidth, _strokeWidth, _strokeWidth)
        }
    }

    // Added last, so LayerDrawable draws the fill above all stroke layers.
    layers += GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE;
        setColor(this@createPillBackground.fillColorOf())
        setCornerRadius(cornerRadius);
    }

    return LayerDrawable(layers.toTypedArray());
}

fun PillColors?.createVideoCommentIcon(context: Context): Drawable {

    val drawable = context.getDrawable(R.drawable.home_icon_comment_quantity_video)
    // iconColor has no ...Of helper, so its fallback is written inline here and in
    // createVideoShareIcon.
    drawable.setColorFilter(this?.iconColor ?: 0xFF848485.toInt(), PorterDuff.Mode.SRC_IN);
    return drawable
}

fun PillColors?.createVideoShareIcon(context: Context): Drawable {

    val drawable = context.getDrawable(R.drawable.video_share_list_icon)
    drawable.setColorFilter(this?.iconColor ?: 0xFF848485.toInt(), PorterDuff.Mode.SRC_IN);
    return drawable
}
