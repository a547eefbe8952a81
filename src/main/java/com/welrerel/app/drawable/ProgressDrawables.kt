/*
 * An abstract drawable paints a stroke from a shared state, and the ring and bar subclasses read
 * that state in draw. The state is a progress and a secondary progress, each clamped to 0..1, a
 * mode, a stroke width and a pair of colours. start() records a start time and posts a frame
 * runnable every 16 ms, and each frame invalidates and posts again while running. draw reads
 * cycle, the fraction through a 1200 ms loop, for example 0.25 at 1500 ms after start. stop()
 * clears running, so cycle falls back to 0.
 */
package com.welrerel.app.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.SystemClock

/**
 * What the progress drawables of [com.welrerel.app.view.ProgressView] share: a progress and a secondary progress
 * (0 to 1), a mode ([PROGRESS_MODE_DETERMINATE] shows the progress, [PROGRESS_MODE_INDETERMINATE] moves while running),
 * a stroke size and colours. The style gives the starting colour, the theme's accent.
 */
abstract class ProgressDrawableBase(context: Context, styleRes: Int) : Drawable(), Animatable {

    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    protected var primaryColor = 0xFF2196F3.toInt()
    protected var secondaryColor = 0x332196F3
    private var progressMode = PROGRESS_MODE_DETERMINATE
    private var progress = 0f
    private var secondaryProgress = 0f
    private var running = false
    private var startTime = 0L

    init {
        // The default stroke is 4 dp in px, 8 px at density 2; setStrokeSize later takes raw px
        // with no density scaling.
        paint.strokeWidth = 4 * context.resources.displayMetrics.density
        applyStyle(context, styleRes)
    }

    fun applyStyle(context: Context, styleRes: Int) {
        // The style's accent is read with the current primaryColor as its default, so a style
        // without the attribute yields primaryColor itself.
        val a = context.obtainStyledAttributes(styleRes, intArrayOf(android.support.v7.appcompat.R.attr.colorAccent))
        val accent = a.getColor(0, primaryColor)
        a.recycle()
        val theme = context.theme.obtainStyledAttributes(intArrayOf(android.support.v7.appcompat.R.attr.colorAccent))
        // A style accent equal to primaryColor counts as unset, and the theme's accent is used
        // instead, again defaulting to primaryColor.
        setStrokeColor(if (accent != primaryColor) accent else theme.getColor(0, primaryColor))
        theme.recycle()
    }

    fun getProgressMode(): Int = progressMode

    fun setProgressMode(mode: Int) {
        progressMode = mode
        invalidateSelf()
    }

    fun getProgress(): Float = progress

    fun setProgress(progress: Float) {
        // Out-of-range input is pinned rather than rejected: 1.5 becomes 1, and -0.2 becomes 0.
        this.progress = progress.coerceIn(0f, 1f)
        invalidateSelf()
    }

    fun getSecondaryProgress(): Float = secondaryProgress

    fun setSecondaryProgress(progress: Float) {
        secondaryProgress = progress.coerceIn(0f, 1f)
        invalidateSelf()
    }

    fun setStrokeSize(size: Int) {
        paint.strokeWidth = size.toFloat()
        invalidateSelf()
    }

    fun getStrokeColor(): Int = primaryColor

    fun setStrokeColor(color: Int) {
        primaryColor = color
        // The RGB is kept and the alpha is replaced with 0x33 (about 20%), so 0xFF2196F3 gives
        // 0x332196F3, the pale track colour.
        secondaryColor = (color and 0x00ffffff) or 0x33000000
        invalidateSelf()
    }

    protected val isIndeterminate get() = progressMode == PROGRESS_MODE_INDETERMINATE

    /** How far (0 to 1) the indeterminate motion is through its cycle. */
    protected val cycle: Float
        get() = if (!running) 0f else ((SystemClock.uptimeMillis() - startTime) % CYCLE) / CYCLE.toFloat()

    private val frame = object : Runnable {
        override fun run() {
            invalidateSelf()
            // The frame posts itself again only while running, so a stop() between frames ends the
            // loop.
            if (running) scheduleSelf(this, SystemClock.uptimeMillis() + FRAME)
        }
    }

    override fun start() {
        // A repeated start() returns here, so startTime is not reset, the motion does not jump,
        // and no second frame chain is posted.
        if (running) return
        running = true
        startTime = SystemClock.uptimeMillis()
        scheduleSelf(frame, SystemClock.uptimeMillis() + FRAME)
    }

    override fun stop() {
        running = false
        unscheduleSelf(frame)
        // This last redraw lets draw see running false, where cycle reads 0.
        invalidateSelf()
    }

    override fun isRunning(): Boolean = running

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        const val PROGRESS_MODE_DETERMINATE = 0
        const val PROGRESS_MODE_INDETERMINATE = 1
        private const val CYCLE = 1200L
        private const val FRAME = 16L
    }
}

/** A ring: the progress as an arc from the top, clockwise; indeterminate, a turning three-quarter arc. */
class CircularProgressDrawable(context: Context, styleRes: Int) : ProgressDrawableBase(context, styleRes) {

    class Builder(private val context: Context, private val styleRes: Int) {
        fun build() = CircularProgressDrawable(context, styleRes)
    }

    private val oval = RectF()

    override fun draw(canvas: Canvas) {
        val inset = paint.strokeWidth / 2
        // The stroke is centred on the oval's edge, so the stroke width is taken off the shorter
        // side to keep it inside the bounds. For 100x80 bounds with an 8 px stroke, this gives a
        // 72 px oval.
        val size = Math.min(bounds.width(), bounds.height()) - paint.strokeWidth
        oval.set(bounds.exactCenterX() - size / 2, bounds.exactCenterY() - size / 2,
                bounds.exactCenterX() + size / 2, bounds.exactCenterY() + size / 2)
        // Nothing is drawn once the oval is no larger than half the stroke width.
        if (size <= inset) return
        paint.color = secondaryColor
        canvas.drawArc(oval, -90f, 360f * getSecondaryProgress(), false, paint)
        paint.color = primaryColor
        // The 270° arc's start advances a full turn per cycle; at cycle 0.25 it begins at 0°, the
        // 3 o'clock position.
        if (isIndeterminate) canvas.drawArc(oval, -90f + 360f * cycle, 270f, false, paint)
        else canvas.drawArc(oval, -90f, 360f * getProgress(), false, paint)
    }
}

/** A bar: the secondary progress in a pale colour under the progress, from the left; indeterminate, a running segment. */
class LinearProgressDrawable(context: Context, styleRes: Int) : ProgressDrawableBase(context, styleRes) {

    class Builder(private val context: Context, private val styleRes: Int) {
        fun build() = LinearProgressDrawable(context, styleRes)
    }

    private var explicitSecondaryColor: Int? = null

    fun setStrokeCap(cap: Paint.Cap) {
        paint.strokeCap = cap
        invalidateSelf()
    }

    fun setStrokeSecondaryColor(color: Int) {
        explicitSecondaryColor = color
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val y = bounds.exactCenterY()
        val left = bounds.left.toFloat()
        val width = bounds.width().toFloat()
        paint.color = explicitSecondaryColor ?: secondaryColor
        // An explicit secondary colour makes the track span the full width, whatever the secondary
        // progress is.
        canvas.drawLine(left, y, left + width * Math.max(getSecondaryProgress(), if (explicitSecondaryColor != null) 1f else 0f), y, paint)
        paint.color = primaryColor
        if (isIndeterminate) {
            val start = width * cycle
            // The segment is a third of the width, starts at width × cycle and is cut off at the
            // right edge. With width 300 and cycle 0.9, it runs from 270 to min(300, 370) = 300.
            canvas.drawLine(left + start, y, left + Math.min(width, start + width / 3), y, paint)
        } else if (getProgress() > 0f) {
            canvas.drawLine(left, y, left + width * getProgress(), y, paint)
        }
    }
}
