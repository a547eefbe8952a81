/*
 * Resolves reward badge colors and builds the badge's background and tinted badge icon from a
 * nullable BadgeSpec, using fixed defaults for null values.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.welrerel.R
import com.welrerel.device.util.DimensionUtil

/**
 * Style resolvers for reward badge palettes.
 */
object RewardStyles {
    fun resolveTextColor(style: BadgeSpec?): Int = style?.textColor ?: 0xFFFFFFFF.toInt()
    fun resolveBorderColor(style: BadgeSpec?): Int = style?.borderColor ?: 0xFF017477.toInt()
    fun resolveShadowColor(style: BadgeSpec?): Int = style?.shadowColor ?: 0xFFFFFFFF.toInt()
    fun resolveTintColor(style: BadgeSpec?): Int = style?.tintColor ?: 0xFF00CD3C.toInt()

    fun createRewardBackground(style: BadgeSpec?, context: Context): Drawable {
        val radius = DimensionUtil.dpToPx(context, 100f)
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        // This fallback fits in Int range, so unlike the other defaults it needs no toInt().
        drawable.setColor(style?.fillColor ?: 0x400064EB)
        // Radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // left corners get the 100dp radius and the right side stays square.
        drawable.cornerRadii = floatArrayOf(
            radius,
            radius,
            0f,
            0f,
            0f,
            0f,
            radius,
            radius
        )
        return drawable
    }

    fun createRewardBadge(style: BadgeSpec?, context: Context): Drawable {
        // Throws if the resource can't be loaded; the tint comes from resolveTintColor, so it
        // shares that default.
        val drawable = context.getDrawable(R.drawable.personal_reward_badge)!!
        drawable.setColorFilter(resolveTintColor(style), PorterDuff.Mode.SRC_IN)
        return drawable
    }
}
