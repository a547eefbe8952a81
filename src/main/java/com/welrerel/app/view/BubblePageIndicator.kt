package com.welrerel.app.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View

/**
 * The dots under a pager: the current page's dot is filled. At most [setOnSurfaceCount] dots show at full size around
 * the current page, with [setRisingCount] smaller dots at each end hinting at more pages.
 */
class BubblePageIndicator @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xffffffff.toInt() }
    private val pagePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x80ffffff.toInt() }
    private var pager: ViewPager? = null
    private var current = 0
    private var onSurfaceCount = 3
    private var risingCount = 1

    fun setViewPager(pager: ViewPager?) {
        this.pager?.removeOnPageChangeListener(this)
        this.pager = pager
        pager?.addOnPageChangeListener(this)
        current = pager?.currentItem ?: 0
        invalidate()
    }

    fun setOnSurfaceCount(count: Int) {
        onSurfaceCount = Math.max(1, count)
        invalidate()
    }

    fun setRisingCount(count: Int) {
        risingCount = Math.max(0, count)
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

    override fun onPageSelected(position: Int) {
        current = position
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) = Unit

    override fun onDraw(canvas: Canvas) {
        val count = pager?.adapter?.count ?: 0
        if (count <= 1) return
        // The window of full-size dots follows the current page.
        val first = (current - onSurfaceCount / 2).coerceIn(0, Math.max(0, count - onSurfaceCount))
        val last = Math.min(count - 1, first + onSurfaceCount - 1)
        val from = Math.max(0, first - risingCount)
        val to = Math.min(count - 1, last + risingCount)
        val radius = height / 2f
        val step = radius * 3
        var x = (width - (to - from) * step) / 2f
        for (page in from..to) {
            val r = if (page in first..last) radius else radius / 2
            canvas.drawCircle(x, height / 2f, r, if (page == current) fillPaint else pagePaint)
            x += step
        }
    }
}
