/*
 * A drawable fills its bounds with a rounded rectangle in one colour and draws an optional icon,
 * centred, over it. Alpha and the colour filter go to both the paint and the icon. Changing the
 * corner radius or the circular flag redraws it.
 */
package com.welrerel.app.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * An image placeholder: a background of [backgroundColor] with corners of [cornerRadius] px (a circle when [isCircular]),
 * and [icon] at its own size in the middle.
 */
class RoundedDrawable(private val icon: Drawable?, backgroundColor: Int) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // A colour without alpha (0xe8e8e8) is taken as opaque.
        color = if (backgroundColor ushr 24 == 0) backgroundColor or 0xff000000.toInt() else backgroundColor
    }
    private val rect = RectF()

    var cornerRadius = 0f
        set(value) {
            field = value
            invalidateSelf()
        }

    var isCircular = false
        set(value) {
            field = value
            invalidateSelf()
        }

    override fun draw(canvas: Canvas) {
        rect.set(bounds)
        // In circular mode the radius is half the shorter side. For 100x60 bounds that is 30,
        // which gives a pill shape rather than a circle.
        val radius = if (isCircular) Math.min(rect.width(), rect.height()) / 2 else cornerRadius
        canvas.drawRoundRect(rect, radius, radius, paint)
        val icon = icon ?: return
        // An icon without an intrinsic size (0 or less) takes the full bounds, and a larger icon
        // is shrunk to fit, so 48 px becomes 32 px in 32 px bounds.
        val w = Math.min(icon.intrinsicWidth.takeIf { it > 0 } ?: bounds.width(), bounds.width())
        val h = Math.min(icon.intrinsicHeight.takeIf { it > 0 } ?: bounds.height(), bounds.height())
        // Integer halving centres the icon: with w 25 and centerX 50, left is 38.
        val left = bounds.centerX() - w / 2
        val top = bounds.centerY() - h / 2
        icon.setBounds(left, top, left + w, top + h)
        icon.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        icon?.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        icon?.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
