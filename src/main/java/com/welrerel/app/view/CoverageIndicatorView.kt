package com.welrerel.app.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * One segment of a carousel's progress bar: a track that fills from the left as its page is shown ([animateProgress]),
 * full for pages already seen and empty for the ones to come ([setPercent]).
 */
class CoverageIndicatorView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x66ffffff }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xffffffff.toInt() }
    private val rect = RectF()
    private var percent = 0f
    private var animator: ValueAnimator? = null

    /** Sets the filled part (0 to 1) and stops a running fill; [refresh] shows it. */
    fun setPercent(percent: Float) {
        animator?.cancel()
        animator = null
        this.percent = percent.coerceIn(0f, 1f)
    }

    fun getPercent(): Float = percent

    fun refresh() = invalidate()

    /** Fills the track from the current percent to full over [duration] ms. */
    fun animateProgress(duration: Long) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(percent, 1f).apply {
            this.duration = duration
            interpolator = LinearInterpolator()
            addUpdateListener {
                percent = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        if (percent > 0f) {
            rect.right = width * percent
            canvas.drawRoundRect(rect, radius, radius, fillPaint)
        }
    }
}
