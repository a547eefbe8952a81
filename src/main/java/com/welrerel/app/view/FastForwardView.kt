/*
 * Shows a transient overlay: a filled circular background with a centred column holding a row of
 * three triangle arrows above a text label, all built in code at construction. playAnimation makes
 * the view and its parent visible, fades the whole overlay in and back out, and blinks the arrows
 * one after another from first to third. When the overlay's fade-out ends, the parent is set to
 * GONE and the view to INVISIBLE.
 */
package com.welrerel.app.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.support.v4.content.ContextCompat
import android.support.v4.widget.TextViewCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.welrerel.R
import com.welrerel.device.util.DimensionUtil
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator

class FastForwardView : FrameLayout {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private val paint = Paint()
    private var arrows: List<View> = emptyList()

    init {
        paint.color = ContextCompat.getColor(context, R.color.fast_bg)
        // ViewGroups skip onDraw by default; without this the background circle would never be
        // painted.
        setWillNotDraw(false)

        val fields = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        this.addView(column, fields)

        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        column.addView(row, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_HORIZONTAL })
        // Kept in a field so playAnimation can fade each arrow on its own; it indexes entries 0 to
        // 2, so the list must hold three views.
        arrows = listOf(
            ArrowView(context),
            ArrowView(context),
            ArrowView(context)
        )

        val width = (resources.getDimension(R.dimen.fast_arrow_width)).toInt()
        val height = (resources.getDimension(R.dimen.fast_arrow_height)).toInt()
        row.addView(arrows[0], width, height)
        row.addView(arrows[1], width, height)
        row.addView(arrows[2], width, height)

        val timeText = TextView(context).apply {
            TextViewCompat.setTextAppearance(this, R.style.Text_Video_Fast)
            text = context.getString(R.string.lbTimeSecondsAgo, 5)
        }
        column.addView(timeText, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_HORIZONTAL })
    }

    override fun onDraw(canvas: Canvas) {
        // Oversized circle whose left edge touches the left side of the view
        val radius = Math.max(canvas.width, canvas.height) * 1.5f
        // With a 200 by 100 view the radius is 300 and the centre is (300, 50), so the circle
        // covers the right side fully and reaches x = 0 only at mid-height, leaving the top-left
        // and bottom-left corners unpainted.
        canvas.drawCircle(radius, canvas.height / 2f, radius, paint)
    }

    fun playAnimation() {
        (parent as? View)?.visibility = VISIBLE
        // The parent is shown as well because onStop sets it to GONE, so a later call would
        // otherwise animate inside a hidden parent.
        visibility = VISIBLE

        // The chained fade-out waits for the fade-in, so the overlay fades in over 0 to 300 ms,
        // stays opaque for 500 ms and fades out over 800 to 1100 ms.
        ViewAnimator.animate(this)
            .alpha(0f, 1f)
            .duration(300L)
            .thenAnimate(this)
            .alpha(1f, 0f)
            .startDelay(500L)
            .duration(300L)
            .onStop(object : AnimationListener.Stop {
                override fun onStop() {
                    (parent as? View)?.visibility = GONE
                    visibility = INVISIBLE
                }
            })
            .start()

        // Alpha is zeroed first so the arrow stays hidden during its start delay instead of
        // showing at full opacity.
        arrows[0].alpha = 0f
        // The first arrow fades in over 300 to 400 ms, holds for 200 ms and fades out over 600 to
        // 700 ms; each following arrow runs 100 ms later, so all three finish before the overlay
        // does.
        ViewAnimator.animate(arrows[0])
            .alpha(0f, 1f)
            .duration(100L)
            .startDelay(300L)
            .thenAnimate(arrows[0])
            .alpha(1f, 0f)
            .startDelay(200L)
            .duration(100L)
            .start()

        arrows[1].alpha = 0f
        ViewAnimator.animate(arrows[1])
            .alpha(0f, 1f)
            .duration(100L)
            .startDelay(400L)
            .thenAnimate(arrows[1])
            .alpha(1f, 0f)
            .startDelay(200L)
            .duration(100L)
            .start()

        arrows[2].alpha = 0f
        ViewAnimator.animate(arrows[2])
            .alpha(0f, 1f)
            .duration(100L)
            .startDelay(500L)
            .thenAnimate(arrows[2])
            .alpha(1f, 0f)
            .startDelay(200L)
            .duration(100L)
            .start()
    }

    class ArrowView : View {

        constructor(context: Context?) : super(context) {
            initPaint()
        }

        constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
            initPaint()
        }

        constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
        ) {
            initPaint()
        }

        private val paint = Paint()
        private val path = Path()

        private fun initPaint() {
            paint.color = ContextCompat.getColor(context, R.color.fast_arrow)
        }

        override fun onDraw(canvas: Canvas) {
            // The Path is reused, so without this reset every redraw would append another
            // triangle.
            path.reset()
            path.moveTo(0f, 0f)
            // For a 20 by 30 arrow with an inset of 3, the points are (0, 0), (17, 15) and (0,
            // 30), giving a filled triangle pointing right.
            path.lineTo(
                canvas.width.toFloat() - DimensionUtil.dpToPx(context, 2),
                canvas.height / 2f
            )
            path.lineTo(0f, canvas.height.toFloat())
            path.close()
            canvas.drawPath(path, paint)
        }

    }

}
