/*
 * Extends ProgressView and masks its four corners with bitmaps in the mask colour, using one
 * radius for all corners. The radius starts at 4 dp converted to pixels and can be replaced by the
 * shared-radius style attribute; the mask colour starts white and changes through setColor. init
 * and setColor build the four masks through RoundCornerBitmapCache. onDraw paints the masks over
 * whatever the parent class draws.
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
import android.util.TypedValue
import com.welrerel.R
import com.welrerel.app.RoundCornerBitmapCache

class RoundMaskProgressView : ProgressView {

    /**
     * Set in every constructor before init, so it holds a value even though it has no initializer;
     * the value is in pixels.
     */
    private var radius: Float

    private var leftTopBitmap: Bitmap? = null

    private var rightTopBitmap: Bitmap? = null

    private var leftBottomBitmap: Bitmap? = null

    private var rightBottomBitmap: Bitmap? = null

    private val maskPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val clearPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val bitmapPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)


    constructor(context: Context?): super(context) {
        val resources = this.context.resources
        // 4 dp converted to pixels, for example 8 px at a density of 2; this is kept when no
        // radius attribute is given.
        radius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics
        )
        // The paints must be ready before init draws the masks with them.
        maskPaint.color = Color.WHITE
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        clearPaint.color = Color.TRANSPARENT
        init(null, 0)
    }


    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        val resources = this.context.resources
        radius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics
        )
        maskPaint.color = Color.WHITE
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        clearPaint.color = Color.TRANSPARENT
        init(attrs, 0)
    }


    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle) {
        val resources = this.context.resources
        radius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics
        )
        maskPaint.color = Color.WHITE
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        clearPaint.color = Color.TRANSPARENT
        init(attrs, defStyle)
    }


    /**
     * All four corners are rebuilt because each cache key contains the colour; invalidate then
     * redraws the view with the new masks.
     */
    fun setColor(color: Int) {
        maskPaint.color = color
        createLeftTopMask()
        createRightTopMask()
        createLeftBottomMask()
        createRightBottomMask()
        invalidate()
    }


    private fun init(attrs: AttributeSet?, defStyle: Int) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.RoundMaskView, defStyle, 0)
        // Index 3 is the shared radius used for all four corners.
        radius = array.getDimension(3, radius)
        array.recycle()

        createLeftTopMask()
        createRightTopMask()
        createLeftBottomMask()
        createRightBottomMask()
    }


    /**
     * Every mask is placed radius pixels in from the right or bottom edge, for example at x = 92
     * for the right-side masks on a 100-pixel-wide canvas with radius 8.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        leftTopBitmap?.let {
            canvas.drawBitmap(it, 0f, 0f, bitmapPaint)
        }
        rightTopBitmap?.let {
            canvas.drawBitmap(it, canvas.width - radius, 0f, bitmapPaint)
        }
        leftBottomBitmap?.let {
            canvas.drawBitmap(it, 0f, canvas.height - radius, bitmapPaint)
        }
        rightBottomBitmap?.let {
            canvas.drawBitmap(it, canvas.width - radius, canvas.height - radius, bitmapPaint)
        }
    }


    private fun createLeftTopMask() {
        // Below 1 pixel, toInt would give a 0-pixel bitmap, which Bitmap.createBitmap does not
        // accept, so no mask is built and the field keeps its current value.
        if (radius < 1f) return
        // The key joins corner name, radius and colour, so white at radius 8.0 has its own entry,
        // separate from the same corner at any other radius or colour.
        val key = LEFT_TOP + "_" + radius + "_" + maskPaint.color
        val bitmap = RoundCornerBitmapCache.getLazyInstance().get(key)
        if (bitmap == null) {
            val maskBitmap = Bitmap.createBitmap(
                    radius.toInt(), radius.toInt(), Bitmap.Config.ARGB_8888
            )
            leftTopBitmap = maskBitmap
            val canvas = Canvas(leftTopBitmap!!)
            // Fill the square, then clear the quarter circle centred at (radius, radius), leaving
            // colour only outside the arc in the top-left corner.
            canvas.drawRect(0f, 0f, radius, radius, maskPaint)
            canvas.drawRoundRect(0f, 0f, radius * 2, radius * 2, radius, radius, clearPaint)
            RoundCornerBitmapCache.getLazyInstance().put(key, leftTopBitmap!!)
        } else {
            leftTopBitmap = bitmap
        }
    }


    private fun createRightTopMask() {
        if (radius < 1f) return
        val key = RIGHT_TOP + "_" + radius + "_" + maskPaint.color
        val bitmap = RoundCornerBitmapCache.getLazyInstance().get(key)
        if (bitmap == null) {
            val maskBitmap = Bitmap.createBitmap(
                    radius.toInt(), radius.toInt(), Bitmap.Config.ARGB_8888
            )
            rightTopBitmap = maskBitmap
            val canvas = Canvas(rightTopBitmap!!)
            canvas.drawRect(0f, 0f, radius, radius, maskPaint)
            // Centring the circle at (0, radius) leaves the top-right corner coloured.
            canvas.drawRoundRect(-radius, 0f, radius, 2 * radius, radius, radius, clearPaint)
            RoundCornerBitmapCache.getLazyInstance().put(key, rightTopBitmap!!)
        } else {
            rightTopBitmap = bitmap
        }
    }


    private fun createLeftBottomMask() {
        if (radius < 1f) return
        val key = LEFT_BOTTOM + "_" + radius + "_" + maskPaint.color
        val bitmap = RoundCornerBitmapCache.getLazyInstance().get(key)
        if (bitmap == null) {
            val maskBitmap = Bitmap.createBitmap(
                    radius.toInt(), radius.toInt(), Bitmap.Config.ARGB_8888
            )
            leftBottomBitmap = maskBitmap
            val canvas = Canvas(leftBottomBitmap!!)
            canvas.drawRect(0f, 0f, radius, radius, maskPaint)
            // Centring the circle at (radius, 0) leaves the bottom-left corner coloured.
            canvas.drawRoundRect(0f, -radius, 2 * radius, radius, radius, radius, clearPaint)
            RoundCornerBitmapCache.getLazyInstance().put(key, leftBottomBitmap!!)
        } else {
            leftBottomBitmap = bitmap
        }
    }


    private fun createRightBottomMask() {
        if (radius < 1f) return
        val key = RIGHT_BOTTOM + "_" + radius + "_" + maskPaint.color
        val bitmap = RoundCornerBitmapCache.getLazyInstance().get(key)
        if (bitmap == null) {
            val maskBitmap = Bitmap.createBitmap(
                    radius.toInt(), radius.toInt(), Bitmap.Config.ARGB_8888
            )
            rightBottomBitmap = maskBitmap
            val canvas = Canvas(rightBottomBitmap!!)
            canvas.drawRect(0f, 0f, radius, radius, maskPaint)
            // Centring the circle at the origin leaves the bottom-right corner coloured.
            canvas.drawRoundRect(-radius, -radius, radius, radius, radius, radius, clearPaint)
            RoundCornerBitmapCache.getLazyInstance().put(key, rightBottomBitmap!!)
        } else {
            rightBottomBitmap = bitmap
        }
    }

    companion object {

        /**
         * These prefixes and the key format match RoundMaskImageView's, so a key built here with
         * equal radius and colour is the same key as one built there.
         */
        private const val LEFT_TOP = "leftTop"

        private const val RIGHT_TOP = "rightTop"

        private const val LEFT_BOTTOM = "leftBottom"

        private const val RIGHT_BOTTOM = "rightBottom"
    }
}
