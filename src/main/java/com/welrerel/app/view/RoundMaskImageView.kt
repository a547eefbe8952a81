/*
 * Draws an image, then paints over up to four of its corners with small mask bitmaps so the image
 * looks rounded against a background of the mask colour. Radii and colour come from the
 * RoundMaskView style attributes in init, or later from setRadius and setColor, and each of these
 * rebuilds all four masks before onDraw uses them. Each mask is a square the size of its corner's
 * radius, filled with the mask colour, with a quarter circle cleared out of it. Masks are stored
 * in RoundCornerBitmapCache under a key of corner, radius and colour, so a mask already in the
 * cache is reused instead of drawn again.
 */
package com.welrerel.app.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.welrerel.R
import com.welrerel.app.RoundCornerBitmapCache

class RoundMaskImageView : AppCompatImageView {

    companion object {

        /**
         * Corner names form the first part of each cache key, keeping the four corners' masks
         * apart when radius and colour are equal.
         */
        private const val LEFT_TOP = "leftTop"

        private const val RIGHT_TOP = "rightTop"

        private const val LEFT_BOTTOM = "leftBottom"

        private const val RIGHT_BOTTOM = "rightBottom"
    }
    /**
     * Mask bitmaps are null when a corner has no positive radius, and onDraw skips null ones.
     */
    private var leftTopBitmap: Bitmap? = null

    private var rightTopBitmap: Bitmap? = null

    private var leftBottomBitmap: Bitmap? = null

    private var rightBottomBitmap: Bitmap? = null

    /**
     * Corner radii in pixels; each one is also the side length of its mask and the distance from
     * the right or bottom edge at which onDraw places it.
     */
    private var leftTopRadius: Float = 0f

    private var rightTopRadius: Float = 0f

    private var leftBottomRadius: Float = 0f

    private var rightBottomRadius: Float = 0f

    /**
     * Fills the visible part of each mask; it is white unless the colour attribute or setColor
     * changes it.
     */
    private val maskPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Each constructor sets this to CLEAR, so shapes drawn with it turn the mask's pixels
     * transparent.
     */
    private val clearPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val bitmapPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)


    /**
     * The paints are set up before init because init already draws the masks with them.
     */
    constructor(context: Context?): super(context) {
        maskPaint.color = Color.WHITE
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        clearPaint.color = Color.TRANSPARENT
        init(null, 0)
    }


    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        maskPaint.color = Color.WHITE
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        clearPaint.color = Color.TRANSPARENT
        init(attrs, 0)
    }


    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle) {
        maskPaint.color = Color.WHITE
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        clearPaint.color = Color.TRANSPARENT
        init(attrs, defStyle)
    }


    /**
     * The new colour gives new cache keys, so each corner gets a mask in that colour; invalidate
     * makes onDraw draw it.
     */
    fun setColor(color: Int) {
        maskPaint.color = color
        createLeftTopMask()
        createRightTopMask()
        createLeftBottomMask()
        createRightBottomMask()
        invalidate()
    }


    /**
     * A radius of zero or less removes that corner's mask.
     */
    fun setRadius(leftTop: Float, rightTop: Float, leftBottom: Float, rightBottom: Float) {
        leftTopRadius = leftTop
        rightTopRadius = rightTop
        leftBottomRadius = leftBottom
        rightBottomRadius = rightBottom
        createLeftTopMask()
        createRightTopMask()
        createLeftBottomMask()
        createRightBottomMask()
        invalidate()
    }


    private fun init(attrs: AttributeSet?, defStyle: Int) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.RoundMaskView, defStyle, 0)
        // Index 2 sets the mask colour, falling back to the white set in the constructor.
        maskPaint.color = array.getColor(2, maskPaint.color)
        // Each corner starts from the shared radius (index 3) and may be overridden by its own attribute.
        leftTopRadius = array.getDimension(3, leftTopRadius)
        // Per-corner overrides are index 4 for left-top, 5 for right-top, 0 for left-bottom and 1
        // for right-bottom; a corner with neither attribute keeps 0 and gets no mask.
        leftTopRadius = array.getDimension(4, leftTopRadius)
        rightTopRadius = array.getDimension(3, rightTopRadius)
        rightTopRadius = array.getDimension(5, rightTopRadius)
        leftBottomRadius = array.getDimension(3, leftBottomRadius)
        leftBottomRadius = array.getDimension(0, leftBottomRadius)
        rightBottomRadius = array.getDimension(3, rightBottomRadius)
        rightBottomRadius = array.getDimension(1, rightBottomRadius)
        array.recycle()

        createLeftTopMask()
        createRightTopMask()
        createLeftBottomMask()
        createRightBottomMask()
    }


    /**
     * Masks are drawn after super.onDraw so they cover the image's corners, each flush with its
     * corner; on a 100-pixel-wide canvas with rightTopRadius 8 the right-top mask starts at x =
     * 92.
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


    private fun createLeftTopMask() {
        // A zero or negative radius means no mask for this corner, and clearing the field stops
        // onDraw from drawing an earlier one.
        if (leftTopRadius <= 0) {
            leftTopBitmap = null
            return
        }
        // The key holds corner, radius and colour, so changing either the radius or the colour
        // produces a separate cache entry.
        val key = LEFT_TOP + "_" + leftTopRadius + "_" + maskPaint.color
        val bitmap = RoundCornerBitmapCache.getLazyInstance().get(key)
        if (bitmap == null) {
            // toInt truncates, so a radius of 8.5 gives an 8 by 8 bitmap.
            val maskBitmap = Bitmap.createBitmap(
                    leftTopRadius.toInt(), leftTopRadius.toInt(), Bitmap.Config.ARGB_8888
            )
            leftTopBitmap = maskBitmap
            val canvas = Canvas(leftTopBitmap!!)
            // Fill the whole square, then clear a circle of the same radius centred at (r, r):
            // with r = 8 the arc runs from (0, 8) to (8, 0), and only the pixels outside it,
            // toward the corner, keep the colour.
            canvas.drawRect(0f, 0f, leftTopRadius, leftTopRadius, maskPaint)
            canvas.drawRoundRect(0f, 0f, leftTopRadius * 2, leftTopRadius * 2, leftTopRadius, leftTopRadius, clearPaint)
            RoundCornerBitmapCache.getLazyInstance().put(key, leftTopBitmap!!)
        } else {
            leftTopBitmap = bitmap
        }
    }


    private fun createRightTopMask() {
        if (rightTopRadius <= 0) {
            rightTopBitmap = null
            return
        }
        val key = RIGHT_TOP + "_" + rightTopRadius + "_" + maskPaint.color
        val bitmap = RoundCornerBitmapCache.getLazyInstance().get(key)
        if (bitmap == null) {
            val maskBitmap = Bitmap.createBitmap(
                    rightTopRadius.toInt(), rightTopRadius.toInt(), Bitmap.Config.ARGB_8888
            )
            rightTopBitmap = maskBitmap
            val canvas = Canvas(rightTopBitmap!!)
            canvas.drawRect(0f, 0f, rightTopRadius, rightTopRadius, maskPaint)
            // This circle is centred at (0, r) on the bitmap's left edge, so the cleared arc
            // leaves the top-right pixels coloured.
            canvas.drawRoundRect(-rightTopRadius, 0f, rightTopRadius, 2 * rightTopRadius, rightTopRadius, rightTopRadius, clearPaint)
            RoundCornerBitmapCache.getLazyInstance().put(key, rightTopBitmap!!)
        } else {
            rightTopBitmap = bitmap
        }
    }


    private fun createLeftBottomMask() {
        if (leftBottomRadius <= 0) {
            leftBottomBitmap = null
            return
        }
        val key = LEFT_BOTTOM + "_" + leftBottomRadius + "_" + maskPaint.color
        val bitmap = RoundCornerBitmapCache.getLazyInstance().get(key)
        if (bitmap == null) {
            val maskBitmap = Bitmap.createBitmap(
                    leftBottomRadius.toInt(), leftBottomRadius.toInt(), Bitmap.Config.ARGB_8888
            )
            leftBottomBitmap = maskBitmap
            val canvas = Canvas(leftBottomBitmap!!)
            canvas.drawRect(0f, 0f, leftBottomRadius, leftBottomRadius, maskPaint)
            // This circle is centred at (r, 0), so the coloured part left behind is the
            // bottom-left corner.
            canvas.drawRoundRect(0f, -leftBottomRadius, 2 * leftBottomRadius, leftBottomRadius, leftBottomRadius, leftBottomRadius, clearPaint)
            RoundCornerBitmapCache.getLazyInstance().put(key, leftBottomBitmap!!)
        } else {
            leftBottomBitmap = bitmap
        }
    }


    private fun createRightBottomMask() {
        if (rightBottomRadius <= 0) {
            rightBottomBitmap = null
            return
        }
        val key = RIGHT_BOTTOM + "_" + rightBottomRadius + "_" + maskPaint.color
        val bitmap = RoundCornerBitmapCache.getLazyInstance().get(key)
        if (bitmap == null) {
            val maskBitmap = Bitmap.createBitmap(
                    rightBottomRadius.toInt(), rightBottomRadius.toInt(), Bitmap.Config.ARGB_8888
            )
            rightBottomBitmap = maskBitmap
            val canvas = Canvas(rightBottomBitmap!!)
            canvas.drawRect(0f, 0f, rightBottomRadius, rightBottomRadius, maskPaint)
            // This circle is centred at the origin, leaving only the bottom-right corner coloured.
            canvas.drawRoundRect(-rightBottomRadius, -rightBottomRadius, rightBottomRadius, rightBottomRadius, rightBottomRadius, rightBottomRadius, clearPaint)
            RoundCornerBitmapCache.getLazyInstance().put(key, rightBottomBitmap!!)
        } else {
            rightBottomBitmap = bitmap
        }
    }
}
