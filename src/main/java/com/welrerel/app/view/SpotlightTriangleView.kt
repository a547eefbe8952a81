/*
 * Fills the lower-left half of its bounds in one color: the triangle below the diagonal from the
 * top-left corner to the bottom-right corner. The color starts white and is changed through
 * setColor.
 */
package com.welrerel.app.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class SpotlightTriangleView : View {

    constructor(context: Context?) : super(context) {
        trianglePaint.isAntiAlias = true
        trianglePaint.color = Color.WHITE
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        trianglePaint.isAntiAlias = true
        trianglePaint.color = Color.WHITE
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        trianglePaint.isAntiAlias = true
        trianglePaint.color = Color.WHITE
    }

    private val trianglePaint = Paint()
    private val trianglePath = Path()

    fun setColor(color: Int) {
        trianglePaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The path is rebuilt on every draw from the current width and height, so it always
        // matches the view's size. reset drops the previous triangle first.
        trianglePath.reset()
        trianglePath.moveTo(0f, 0f)
        trianglePath.lineTo(0f, height.toFloat())
        trianglePath.lineTo(width.toFloat(), height.toFloat())
        trianglePath.close()
        canvas?.drawPath(trianglePath, trianglePaint)
    }
}
