/*
 * Resolves comment text colors and builds the like icon and styled comment text from a nullable
 * CommentStyle, then adds nullable-receiver extensions on ArticleAction that supply action colors,
 * tinted icons and layered bordered backgrounds. Every getter and builder falls back to a fixed
 * color when the style or the field is null, so callers may pass null freely. The three text
 * builders share one path: each formats the comment's time with the given timestamp and hands that
 * time and the colors to a CommentText function. isStyleChanged and isCountTintChanged compare
 * exactly the fields the drawable builders read, so callers can skip rebuilding when they return
 * false.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.text.Spanned
import com.welrerel.R
import com.welrerel.app.util.CommentText
import com.welrerel.device.util.DimensionUtil
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.User

/**
 * Style resolvers for comment text palettes.
 */
object CommentStyles {
    fun resolveTextColor(style: CommentStyle?): Int = style?.textColor ?: 0xFFB1B1B1.toInt()
    fun resolveHighlightColor(style: CommentStyle?): Int = style?.highlightColor ?: 0xFFFFFFFF.toInt()
    fun resolveIconColor(style: CommentStyle?): Int = style?.iconColor ?: 0xFF000000.toInt()
    fun resolveLinkColor(style: CommentStyle?): Int = style?.linkColor ?: 0xFF333333.toInt()
    fun resolveTintColor(style: CommentStyle?): Int = style?.tintColor ?: 0xFFB1B1B1.toInt()

    fun createLikeIcon(resource: CommentStyle?, context: Context): Drawable {
        // The !! throws a NullPointerException if the drawable can't be loaded; SRC_IN keeps the
        // icon's shape and replaces its color with the tint.
        val icon = context.getDrawable(R.drawable.ic_like_small_normal)!!
        icon.setColorFilter(resolveTintColor(resource), PorterDuff.Mode.SRC_IN)
        return icon
    }

    /**
     * The text and link fallbacks repeat those of resolveTextColor and resolveLinkColor, so a
     * change to one default should be made in both places.
     */
    fun buildCommentText(
        resource: CommentStyle?,
        context: Context,
        comment: Comment,
        timestamp: Long,
        user: User?
    ): Spanned {
        val time = comment.getTime(context, timestamp)
        return CommentText.buildCommentHeader(
            comment,
            time,
            user?.userId,
            resource?.textColor ?: 0xFFB1B1B1.toInt(),
            resource?.tagBackgroundColor ?: 0xFFA3BBFF.toInt(),
            resource?.linkColor ?: 0xFF333333.toInt()
        )
    }

    fun buildReplyText(
        resource: CommentStyle?,
        context: Context,
        comment: Comment,
        timestamp: Long,
        user: User?
    ): Spanned {
        val time = comment.getTime(context, timestamp)
        return CommentText.buildTagSpanText(
            comment,
            time,
            user?.userId,
            resource?.textColor ?: 0xFFB1B1B1.toInt(),
            resource?.tagBackgroundColor ?: 0xFFA3BBFF.toInt(),
            resource?.linkColor ?: 0xFF333333.toInt()
        )
    }

    /**
     * Unlike the header and reply builders, this passes no link color to CommentText.
     */
    fun buildCompactText(
        resource: CommentStyle?,
        context: Context,
        comment: Comment,
        timestamp: Long,
        user: User?
    ): Spanned {
        val time = comment.getTime(context, timestamp)
        return CommentText.buildAuthorLine(
            comment,
            time,
            user?.userId,
            resource?.textColor ?: 0xFFB1B1B1.toInt(),
            resource?.tagBackgroundColor ?: 0xFFA3BBFF.toInt()
        )
    }
}

/**
 * Declared on a nullable receiver, so these getters can be called on a null ArticleAction and then
 * return their defaults.
 */
fun ArticleAction?.getTitleColor(): Int {
    return this?.titleColor
        ?: -0x1000000
}

fun ArticleAction?.getSubtitleColor(): Int {
    return this?.subtitleColor
        ?: -0x7b7b7b
}

fun ArticleAction?.getHintColor(): Int {
    return this?.hintColor
        ?: -0x4e4e4f
}

fun ArticleAction?.getBackgroundColor(): Int {
    return this?.backgroundColor
        ?: -0x1
}

fun ArticleAction?.getSelectedColor(): Int {
    return this?.selectedColor
        ?: -0x1000000
}

fun ArticleAction?.getBorderColor(): Int {
    return this?.borderColor
        ?: -0x90b09
}

/**
 * Covers both inputs of the three stroked drawable builders below; lists compare by content, and
 * two nulls compare equal.
 */
fun ArticleAction?.isStyleChanged(newData: ArticleAction?): Boolean {
    return (this?.strokeColors != newData?.strokeColors) || (this?.backgroundColor != newData?.backgroundColor)
}

/**
 * Covers iconTintColor, the only style field the comment and hide-news icons read.
 */
fun ArticleAction?.isCountTintChanged(newData: ArticleAction?): Boolean {
    return this?.iconTintColor != newData?.iconTintColor
}

/**
 * The !! throws if the resource can't be loaded; the fallback tint matches the one getHintColor
 * uses.
 */
fun ArticleAction?.getCommentIconDrawable(context: Context): Drawable {
    val drawable = context.getDrawable(R.drawable.home_icon_comment_quantity)!!
    val commentTint = this?.iconTintColor
        ?: -0x4e4e4f
    drawable.setColorFilter(commentTint, PorterDuff.Mode.SRC_IN)

    return drawable
}

fun ArticleAction?.getHideNewsIconDrawable(context: Context): Drawable {
    val drawable = context.getDrawable(R.drawable.home_hide_list_news_icon_normal)!!
    val commentTint = this?.iconTintColor
        ?: -0x4e4e4f
    drawable.setColorFilter(commentTint, PorterDuff.Mode.SRC_IN)

    return drawable
}

/**
 * Adds one layer per stroke color, each inset only on its left and right sides, then a fill layer
 * in the background color; with no stroke colors only the fill remains.
 */
fun ArticleAction?.createStrokedDrawable(context: Context): Drawable {
    val sizeByRow = this?.strokeColors ?: emptyList()
    val rows = ArrayList<Drawable>()
    val strokeWidth = DimensionUtil.dpToPx(context, 6F)

    if (sizeByRow.isNotEmpty()) {
        // 6dp is split among the colors and truncated, for example 18px over 4 colors gives 4px
        // per layer.
        val width = (strokeWidth / sizeByRow.size).toInt()

        sizeByRow
            .forEach { color ->
                val strokedDrawable = GradientDrawable()
                strokedDrawable.shape = GradientDrawable.RECTANGLE
                strokedDrawable.setStroke(width, color)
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
 * Like createStrokedDrawable, but rounds only the top corners and adds a small top inset to each
 * stroke layer.
 */
fun ArticleAction?.createTopCornerDrawable(context: Context): Drawable {
    val sizeByRow = this?.strokeColors ?: emptyList()
    val rows = ArrayList<Drawable>()
    val cornerRadius = DimensionUtil.dpToPx(context, 4F)
    val strokeWidth = DimensionUtil.dpToPx(context, 6F)
    // Split per color like the stroke width: if 0.8dp is 2.4px, two colors give a 1px top inset,
    // while three or more give 2.4/3 = 0.8, which truncates to 0.
    val paddingTop = DimensionUtil.dpToPx(context, 0.8F)

    if (sizeByRow.isNotEmpty()) {
        val lineWidth = (strokeWidth / sizeByRow.size).toInt()
        val top = (paddingTop / sizeByRow.size).toInt()

        sizeByRow
            .forEach { color ->
                val strokedDrawable = GradientDrawable()
                strokedDrawable.shape = GradientDrawable.RECTANGLE
                strokedDrawable.setStroke(lineWidth, color)
                // GradientDrawable reads radii as x/y pairs for top-left, top-right, bottom-right
                // and bottom-left, so only the two top corners are rounded.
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
 * Builds the same layers as BorderStyles.createLayeredBorder, inset on all four sides with all
 * corners rounded, but fills with getBackgroundColor instead.
 */
fun ArticleAction?.createRingDrawable(context: Context): Drawable {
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
