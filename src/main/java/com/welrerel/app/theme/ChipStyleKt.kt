/*
 * Resolves chip colors from a nullable ItemMeta with fixed fallbacks and builds the chip's fill,
 * border and tinted icon drawables. Each change check compares the one color that a create method
 * reads: fill for createFilledChip, border for createChipBackground, check icon for
 * createCheckedIcon and add icon for createAddIcon.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.welrerel.R
import com.welrerel.device.util.DimensionUtil

fun ItemMeta?.chipLabelColorOf(): Int = this?.getLabelColor() ?: 0xFF848485.toInt()

fun ItemMeta?.chipBackgroundColorOf(): Int = this?.getChipBackgroundColor() ?: 0xFF000000.toInt()

fun ItemMeta?.chipBorderColorOf(): Int = this?.getChipBorderColor() ?: 0xFFFFFFFF.toInt()

fun ItemMeta?.checkedColorOf(): Int = this?.getCheckedColor() ?: 0xFF50A7B1.toInt()

/**
 * Two null styles, or two null fills, count as unchanged.
 */
fun ItemMeta?.fillChanged(news: ItemMeta?): Boolean {
    return this?.getFillColor() != news?.getFillColor()
}

fun ItemMeta?.backgroundChanged(news: ItemMeta?): Boolean {
    return this?.getBorderColor() != news?.getBorderColor()
}

fun ItemMeta?.checkChanged(news: ItemMeta?): Boolean {
    return this?.getCheckIconColor() != news?.getCheckIconColor()
}

fun ItemMeta?.textChanged(news: ItemMeta?): Boolean {
    return this?.getAddIconColor() != news?.getAddIconColor()
}

fun ItemMeta?.createFilledChip(context: Context): Drawable {
    return GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE;
        setColor(this@createFilledChip?.getFillColor() ?: 0xFFEFEEF4.toInt())
        cornerRadius = DimensionUtil.dpToPx(context, 4f);
    }
}

fun ItemMeta?.createAddIcon(context: Context): Drawable {
    return context.getDrawable(R.drawable.ic_add_small_accent).apply {
        // SRC_IN keeps the icon's own alpha and replaces its color channels with the given color,
        // so the shape stays and only the tint changes.
        setColorFilter(this@createAddIcon?.getAddIconColor() ?: 0xFF017477.toInt(), PorterDuff.Mode.SRC_IN);
    }
}

fun ItemMeta?.createCheckedIcon(context: Context): Drawable {
    return context.getDrawable(R.drawable.ic_checked_small_grey).apply {
        setColorFilter(this@createCheckedIcon?.getCheckIconColor() ?: 0xFF848485.toInt(), PorterDuff.Mode.SRC_IN);
    }
}

fun ItemMeta?.createChipBackground(context: Context): Drawable {
    return GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE;
        cornerRadius = DimensionUtil.dpToPx(context, 4f);
        // This background gets a stroke and no fill color; the width comes from the integer form
        // of dpToPx, since setStroke needs an Int here.
        setStroke(DimensionUtil.dpToPx(context, 1),
            this@createChipBackground?.getBorderColor() ?: 0xFF50A7B1.toInt() );
    }
}
