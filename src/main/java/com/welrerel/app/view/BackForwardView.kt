/*
 * Builds an overlay that paints a wide circular backdrop and centres a column in it, holding a row
 * of three left-pointing triangle views above a text label filled with the count 5. Each of the
 * three constructors repeats the same setup, so a change to the children must be made in all
 * three. animateArrows shows this view and its parent and fades the view in and out. Meanwhile the
 * triangles flash one after another from right to left, and at the end both views are hidden
 * again.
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
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.welrerel.R
import com.welrerel.device.util.DimensionUtil
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator

class BackForwardView : FrameLayout {

    class ArrowView : View {

        private val paint = Paint()

        private val path = Path()

        constructor(context: Context) : super(context) {
            initPaint()
        }

        constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
            initPaint()
        }

        constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
            initPaint()
        }

        private fun initPaint() {
            paint.color = ContextCompat.getColor(context, R.color.fast_arrow)
        }

        /**
         * Fills one triangle in R.color.fast_arrow; its base is the whole right edge of the view
         * and its tip sits 2 dp in from the left edge at half height, so it points left.
         */
        override fun onDraw(canvas: Canvas) {
            // The path is built again on every draw from the current canvas size, so it follows
            // any resize, and reset clears the triangle from the previous frame.
            path.reset()
            path.moveTo(canvas.width.toFloat(), 0f)
            path.lineTo(canvas.width.toFloat(), canvas.height.toFloat())
            path.lineTo(DimensionUtil.dpToPx(context, 2).toFloat(), canvas.height / 2f)
            path.close()
            canvas.drawPath(path, paint)
        }

    }

    private val paint = Paint()

    /**
     * Holds the arrows in the order they are added to the row, from left to right; animateArrows
     * reads all three by index.
     */
    private var arrows: List<View> = listOf()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        paint.color = ContextCompat.getColor(context, R.color.fast_bg)
        // A ViewGroup skips its own onDraw by default, and clearing this flag is what lets the
        // backdrop circle be drawn.
        setWillNotDraw(false)

        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        // The column is centred in this frame and sized to its content, so the arrows and the
        // label stay in the middle at any frame size.
        addView(container, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // ArrowView
        val arrowsContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        container.addView(arrowsContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_HORIZONTAL })
        // add arrow
        arrows = listOf(
                ArrowView(context),
                ArrowView(context),
                ArrowView(context)
        )

        // getDimension returns pixels as a float and toInt cuts off the fraction; each arrow is
        // added at this fixed size.
        val arrowWidth = resources.getDimension(R.dimen.fast_arrow_width).toInt()
        val arrowHeight = resources.getDimension(R.dimen.fast_arrow_height).toInt()

        arrowsContainer.addView(arrows[0], arrowWidth, arrowHeight)
        arrowsContainer.addView(arrows[1], arrowWidth, arrowHeight)
        arrowsContainer.addView(arrows[2], arrowWidth, arrowHeight)

        val seconds = 5
        val textView = TextView(context).apply {
            TextViewCompat.setTextAppearance(this, R.style.Text_Video_Fast)
            text = context.getString(R.string.lbTimeSecondsAgo, seconds)
        }
        container.addView(textView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_HORIZONTAL })
    }

    /**
     * The radius is 1.5 times the longer side and the centre sits one radius left of the right
     * edge, so only the circle's right rim reaches into the view. For example a 200 x 400 view
     * gives radius 600 and centre x -400; the rim touches the right edge at mid-height and curves
     * in to about x 166 at the top and bottom, leaving those corners unpainted. The circle is
     * drawn before the children, so it stays behind them.
     */
    override fun onDraw(canvas: Canvas) {
        val radius = Math.max(canvas.width, canvas.height) * 1.5f
        canvas.drawCircle(canvas.width - radius, canvas.height / 2f, radius, paint)
    }

    constructor(context: Context) : super(context) {
        paint.color = ContextCompat.getColor(context, R.color.fast_bg)
        setWillNotDraw(false)

        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        addView(container, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // ArrowView
        val arrowsContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        container.addView(arrowsContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_HORIZONTAL })
        // add arrow
        arrows = listOf(
                ArrowView(context),
                ArrowView(context),
                ArrowView(context)
        )

        val arrowWidth = resources.getDimension(R.dimen.fast_arrow_width).toInt()
        val arrowHeight = resources.getDimension(R.dimen.fast_arrow_height).toInt()

        arrowsContainer.addView(arrows[0], arrowWidth, arrowHeight)
        arrowsContainer.addView(arrows[1], arrowWidth, arrowHeight)
        arrowsContainer.addView(arrows[2], arrowWidth, arrowHeight)

        val seconds = 5
        val textView = TextView(context).apply {
            TextViewCompat.setTextAppearance(this, R.style.Text_Video_Fast)
            text = context.getString(R.string.lbTimeSecondsAgo, seconds)
        }
        container.addView(textView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_HORIZONTAL })
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        paint.color = ContextCompat.getColor(context, R.color.fast_bg)
        setWillNotDraw(false)

        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        addView(container, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // ArrowView
        val arrowsContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        container.addView(arrowsContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_HORIZONTAL })
        // add arrow
        arrows = listOf(
                ArrowView(context),
                ArrowView(context),
                ArrowView(context)
        )

        val arrowWidth = resources.getDimension(R.dimen.fast_arrow_width).toInt()
        val arrowHeight = resources.getDimension(R.dimen.fast_arrow_height).toInt()

        arrowsContainer.addView(arrows[0], arrowWidth, arrowHeight)
        arrowsContainer.addView(arrows[1], arrowWidth, arrowHeight)
        arrowsContainer.addView(arrows[2], arrowWidth, arrowHeight)

        val seconds = 5
        val textView = TextView(context).apply {
            TextViewCompat.setTextAppearance(this, R.style.Text_Video_Fast)
            text = context.getString(R.string.lbTimeSecondsAgo, seconds)
        }
        container.addView(textView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_HORIZONTAL })
    }

    /**
     * Both this view and its parent are made visible first, because the end of the previous run
     * left the parent gone and this view invisible.
     */
    fun animateArrows() {
        (parent as? View)?.apply { visibility = View.VISIBLE }
        visibility = View.VISIBLE
        // fade this view in, then out, and hide it (and its parent) once done
        ViewAnimator.animate(this)
                .alpha(0f, 1f).duration(300L)
                .thenAnimate(this)
                .alpha(1f, 0f).startDelay(500L).duration(300L)
                .onStop(object : AnimationListener.Stop {
                    // Runs when the chain stops. The parent becomes GONE and no longer takes
                    // space, while this view is only made INVISIBLE and keeps its size.
                    override fun onStop() {
                        (parent as? View)?.apply { visibility = View.GONE }
                        visibility = View.INVISIBLE
                    }
                })
                .start()
        // arrows blink one after another, from the last to the first
        arrows[2].alpha = 0f
        // The alpha is zeroed just above so the arrow stays hidden during its start delay. Delays
        // of 300, 400 and 500 ms light the rightmost arrow first and each next one 100 ms later,
        // starting as the 300 ms fade-in of the view ends; each arrow fades in over 100 ms, waits
        // 200 ms, then fades out over 100 ms.
        ViewAnimator.animate(arrows[2]).alpha(0f, 1f).duration(100L).startDelay(300L)
                .thenAnimate(arrows[2]).alpha(1f, 0f).startDelay(200L).duration(100L).start()
        arrows[1].alpha = 0f
        // Index 1 is the middle arrow, so the flash moves leftward, the way the triangles point.
        ViewAnimator.animate(arrows[1]).alpha(0f, 1f).duration(100L).startDelay(400L)
                .thenAnimate(arrows[1]).alpha(1f, 0f).startDelay(200L).duration(100L).start()
        arrows[0].alpha = 0f
        ViewAnimator.animate(arrows[0]).alpha(0f, 1f).duration(100L).startDelay(500L)
                .thenAnimate(arrows[0]).alpha(1f, 0f).startDelay(200L).duration(100L).start()
    }
}
