/*
 * Paints each corner of the view in a solid color outside a transparent quarter circle, so content
 * beneath the view appears to have rounded corners. Radii are read once from styled attributes at
 * construction. Each corner gets a square bitmap of its radius: either drawn by filling it and
 * clearing a rounded rectangle through it, or fetched from RoundCornerBitmapCache. onDraw only
 * blits the prepared bitmaps, so a color change must rebuild them first, as setColor does.
 */
package com.welrerel.app.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import com.welrerel.R
import com.welrerel.app.RoundCornerBitmapCache

class RoundMaskView: View {

    /**
     * Each constructor sets up both paints before loadAttributes, because building the corner
     * bitmaps there already draws with them. CLEAR mode makes clearPaint erase pixels to
     * transparent instead of painting.
     */
    constructor(context: Context) : super(context) {
        fillPaint.color = Color.WHITE
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        clearPaint.color = Color.TRANSPARENT
        loadAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        fillPaint.color = Color.WHITE
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        clearPaint.color = Color.TRANSPARENT
        loadAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        fillPaint.color = Color.WHITE
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        clearPaint.color = Color.TRANSPARENT
        loadAttributes(attrs, defStyle)
    }

    /**
     * Null when the matching radius is zero or negative. Otherwise they may be the very instances
     * held in the cache, so they are drawn here but never changed after creation.
     */
    private var leftTopBitmap: Bitmap? = null
    private var rightTopBitmap: Bitmap? = null
    private var leftBottomBitmap: Bitmap? = null
    private var rightBottomBitmap: Bitmap? = null

    /**
     * Pixel values from getDimension; each sets both the side of its bitmap and its draw offset in
     * onDraw.
     */
    private var leftTopRadius: Float = 0f
    private var rightTopRadius: Float = 0f
    private var leftBottomRadius: Float = 0f
    private var rightBottomRadius: Float = 0f

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Rebuilds every corner because the color is part of each cache key: a new color selects or
     * creates other bitmaps and leaves the old ones in the cache untouched.
     */
    fun setColor(color: Int) {
        fillPaint.color = color
        buildLeftTopCorner()
        buildRightTopCorner()
        buildLeftBottomCorner()
        buildRightBottomCorner()
        invalidate()
    }

    private fun loadAttributes(attrs: AttributeSet?, defStyle: Int) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundMaskView, defStyle, 0)

        // index 3 is the shared radius, the per-corner attributes below override it
        val desiredCornerRadius = typedArray.getDimension(3, 0f)
        leftTopRadius = desiredCornerRadius
        leftBottomRadius = desiredCornerRadius
        rightTopRadius = desiredCornerRadius
        rightBottomRadius = desiredCornerRadius

        // Each per-corner attribute falls back to the shared value when absent. With a shared
        // radius of 8 and only index 5 set to 12, right top becomes 12 and the other three stay 8.
        leftTopRadius = typedArray.getDimension(4, leftTopRadius)
        rightTopRadius = typedArray.getDimension(5, rightTopRadius)
        leftBottomRadius = typedArray.getDimension(0, leftBottomRadius)
        rightBottomRadius = typedArray.getDimension(1, rightBottomRadius)
        typedArray.recycle()

        // Radii are only set here, so after construction only the color can change the bitmaps.
        buildLeftTopCorner()
        buildRightTopCorner()
        buildLeftBottomCorner()
        buildRightBottomCorner()
    }

    /**
     * Right-hand bitmaps are shifted left by their radius and bottom ones up by theirs, using the
     * canvas size at draw time, so a resize needs no rebuild.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        leftTopBitmap?.let {
            canvas.drawBitmap(it, 0f, 0f, bitmapPaint)
        }
        rightTopBitmap?.let {
            canvas.drawBitmap(it, canvas.width - rightTopRadius, 0f, bitmapPaint)
        }
        leftBottomBitmap?.let {
            canvas.drawBitmap(it, 0f, canvas.height - leftBottomRadius, bitmapPaint)
        }
        rightBottomBitmap?.let {
            canvas.drawBitmap(it, canvas.width - rightBottomRadius, canvas.height - rightBottomRadius, bitmapPaint)
        }
    }

    /**
     * Fills a radius-sized square, then clears a rounded rectangle twice as large whose top-left
     * arc runs through it, so only pixels outside the arc near (0, 0) stay filled. With radius 10
     * the arc curves from (0, 10) to (10, 0).
     */
    private fun buildLeftTopCorner() {
        if (leftTopRadius <= 0f) {
            leftTopBitmap = null
            return
        }
        // A lookup with the same corner, radius and color returns the stored bitmap instead of
        // drawing a new one.
        val cacheKey = "leftTop_${leftTopRadius}_${fillPaint.color}"
        val cacheValue = RoundCornerBitmapCache.getLazyInstance().get(cacheKey)
        if (cacheValue == null) {
            val bitmap = Bitmap.createBitmap(leftTopRadius.toInt(), leftTopRadius.toInt(), Bitmap.Config.ARGB_8888)
            leftTopBitmap = bitmap
            val canvas = Canvas(bitmap)
            canvas.drawRect(0f, 0f, leftTopRadius, leftTopRadius, fillPaint)
            canvas.drawRoundRect(0f, 0f, leftTopRadius * 2f, leftTopRadius * 2f, leftTopRadius, leftTopRadius, clearPaint)
            RoundCornerBitmapCache.getLazyInstance().put(cacheKey, bitmap)
        } else {
            leftTopBitmap = cacheValue
        }
    }

    private fun buildRightTopCorner() {
        if (rightTopRadius <= 0f) {
            rightTopBitmap = null
            return
        }
        val cacheKey = "rightTop_${rightTopRadius}_${fillPaint.color}"
        val cacheValue = RoundCornerBitmapCache.getLazyInstance().get(cacheKey)
        if (cacheValue == null) {
            val bitmap = Bitmap.createBitmap(rightTopRadius.toInt(), rightTopRadius.toInt(), Bitmap.Config.ARGB_8888)
            rightTopBitmap = bitmap
            val canvas = Canvas(bitmap)
            canvas.drawRect(0f, 0f, rightTopRadius, rightTopRadius, fillPaint)
            // Shifting the rounded rectangle left by the radius brings its top-right arc into the
            // square, leaving the filled pixels near (radius, 0).
            canvas.drawRoundRect(0f - rightTopRadius, 0f, rightTopRadius, rightTopRadius * 2f, rightTopRadius, rightTopRadius, clearPaint)
            RoundCornerBitmapCache.getLazyInstance().put(cacheKey, bitmap)
        } else {
            rightTopBitmap = cacheValue
        }
    }

    private fun buildLeftBottomCorner() {
        if (leftBottomRadius <= 0f) {
            leftBottomBitmap = null
            return
        }
        val cacheKey = "leftBottom_${leftBottomRadius}_${fillPaint.color}"
        val cacheValue = RoundCornerBitmapCache.getLazyInstance().get(cacheKey)
        if (cacheValue == null) {
            val bitmap = Bitmap.createBitmap(leftBottomRadius.toInt(), leftBottomRadius.toInt(), Bitmap.Config.ARGB_8888)
            leftBottomBitmap = bitmap
            val canvas = Canvas(bitmap)
            canvas.drawRect(0f, 0f, leftBottomRadius, leftBottomRadius, fillPaint)
            // Shifting it up brings the bottom-left arc in, leaving the filled pixels near (0,
            // radius).
            canvas.drawRoundRect(0f, 0f - leftBottomRadius, leftBottomRadius * 2f, leftBottomRadius, leftBottomRadius, leftBottomRadius, clearPaint)
            RoundCornerBitmapCache.getLazyInstance().put(cacheKey, bitmap)
        } else {
            leftBottomBitmap = cacheValue
        }
    }

    private fun buildRightBottomCorner() {
        if (rightBottomRadius <= 0f) {
            rightBottomBitmap = null
            return
        }
        val cacheKey = "rightBottom_${rightBottomRadius}_${fillPaint.color}"
        val cacheValue = RoundCornerBitmapCache.getLazyInstance().get(cacheKey)
        if (cacheValue == null) {
            val bitmap = Bitmap.createBitmap(rightBottomRadius.toInt(), rightBottomRadius.toInt(), Bitmap.Config.ARGB_8888)
            rightBottomBitmap = bitmap
            val canvas = Canvas(bitmap)
            canvas.drawRect(0f, 0f, rightBottomRadius, rightBottomRadius, fillPaint)
            // Shifting both ways brings the bottom-right arc in, leaving the filled pixels near
            // (radius, radius).
            canvas.drawRoundRect(0f - rightBottomRadius, 0f - rightBottomRadius, rightBottomRadius, rightBottomRadius, rightBottomRadius, rightBottomRadius, clearPaint)
            RoundCornerBitmapCache.getLazyInstance().put(cacheKey, bitmap)
        } else {
            rightBottomBitmap = cacheValue
        }
    }
}
