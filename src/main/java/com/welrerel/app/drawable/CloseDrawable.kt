/*
 * Draws a filled circle over the smaller side of its bounds, then two diagonal lines crossing at
 * the centre, with their length scaled by progress. The with* setters change a paint or the
 * padding, invalidate and return this for chaining; the other setter names only forward to them.
 * setAlpha scales the circle from the alpha of its own colour rather than replacing it, and the
 * colour filter reaches only the cross.
 */
package com.welrerel.app.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * The close button of the pull-to-close screens: a cross on a round background, inset by the padding. Its progress
 * (0 to 1, set while the screen is pulled) grows the cross from the centre to full size.
 */
class CloseDrawable : Drawable() {

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x66000000 }
    /**
     * The alpha the background colour was given (0x66 at first), kept so that setAlpha can scale
     * it.
     */
    private var backgroundBaseAlpha = Color.alpha(backgroundPaint.color)
    private val crossPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 2f
    }
    private var padding = 0
    /** 0 to 1; set while the screen is pulled. */
    var progress = 1f
        set(value) {
            // Out-of-range values are clamped: 1.5 becomes 1, and -0.2 becomes 0.
            field = value.coerceIn(0f, 1f)
            invalidateSelf()
        }

    fun withStrokeWidth(width: Int): CloseDrawable = apply {
        // The width is in pixels; the rounded caps reach half of it past each end, which draw
        // takes into account.
        crossPaint.strokeWidth = width.toFloat()
        invalidateSelf()
    }

    fun strokeWidth(width: Int) = withStrokeWidth(width)

    fun setStrokeWidth(width: Int) = withStrokeWidth(width)

    /** The inset of the cross from the round background's edge. */
    fun withPadding(padding: Int): CloseDrawable = apply {
        this.padding = padding
        invalidateSelf()
    }

    fun padding(padding: Int) = withPadding(padding)

    fun setPadding(padding: Int) = withPadding(padding)

    fun setInset(padding: Int) = withPadding(padding)

    fun setRadius(padding: Int) = withPadding(padding)

    fun withBackgroundColor(color: Int?): CloseDrawable = apply {
        // A null colour keeps the current one but still redraws; a new colour also resets the base
        // alpha that setAlpha scales.
        if (color != null) {
            backgroundPaint.color = color
            backgroundBaseAlpha = Color.alpha(color)
        }
        invalidateSelf()
    }

    fun backgroundColor(color: Int?) = withBackgroundColor(color)

    fun setBackgroundColor(color: Int?) = withBackgroundColor(color)

    fun setCircleColor(color: Int?) = withBackgroundColor(color)

    fun setFillColor(color: Int?) = withBackgroundColor(color)

    fun withForegroundColor(color: Int?): CloseDrawable = apply {
        if (color != null) crossPaint.color = color
        invalidateSelf()
    }

    fun foregroundColor(color: Int?) = withForegroundColor(color)

    fun setColor(color: Int?) = withForegroundColor(color)

    fun withTint(color: Int?) = withForegroundColor(color)

    fun setTintColor(color: Int?) = withForegroundColor(color)

    fun setIconColor(color: Int?) = withForegroundColor(color)

    fun iconColor(color: Int?) = withForegroundColor(color)

    /**
     * Renamed for Java so that it does not clash with the progress property's own setter,
     * setProgress(float).
     */
    @JvmName("withProgress")
    fun setProgress(progress: Float): CloseDrawable = apply { this.progress = progress }

    override fun draw(canvas: Canvas) {
        val b = bounds
        val cx = b.exactCenterX()
        val cy = b.exactCenterY()
        val radius = Math.min(b.width(), b.height()) / 2f
        canvas.drawCircle(cx, cy, radius, backgroundPaint)
        // Example: 48x48 bounds, padding 4, stroke 2 gives max(0, 24-4-1) = 19. At progress 1 the
        // arm is 19/√2 ≈ 13.4, so each end lies 19 from the centre and its cap reaches 20. At
        // progress 0.5 the arm is about 6.7. max keeps the arm at 0 when the padding exceeds the
        // radius.
        val arm = Math.max(0f, radius - padding - crossPaint.strokeWidth / 2) * progress / Math.sqrt(2.0).toFloat()
        canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, crossPaint)
        canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, crossPaint)
    }

    override fun setAlpha(alpha: Int) {
        // Example: with a base alpha of 102 and an alpha of 128, the circle gets 102*128/255 = 51
        // by integer division, while the cross takes 128 directly.
        backgroundPaint.alpha = backgroundBaseAlpha * alpha / 255
        crossPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        crossPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Reported as translucent whatever the colours, since the background circle is drawn partly
     * transparent.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
