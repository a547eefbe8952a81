/*
 * Draws one horizontal stroke through the vertical middle of each child that the filter accepts.
 * The stroke is as thick as the child is tall, so it covers the child's whole box, and no spacing
 * is added around items.
 */
package com.welrerel.app.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.welrerel.device.color.withAlpha

class CenterLineDecoration(
    private val lineColor: Int,
    callback: DecorationFilter
) : ItemDecorationBase(false, callback) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }

    /**
     * The base onDraw calls this only for visible children that pass the filter. Width and color
     * are set on every call because one Paint serves all children.
     */
    override fun drawChild(c: Canvas, parent: RecyclerView, state: RecyclerView.State?, child: View) {
        paint.strokeWidth = child.height.toFloat()
        paint.color = lineColor.withAlpha(child.alpha)
        val middle = (child.top + child.bottom).toFloat() / 2
        c.drawLine(child.left.toFloat(), middle, child.right.toFloat(), middle, paint)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // DO NOTHING
    }
}
