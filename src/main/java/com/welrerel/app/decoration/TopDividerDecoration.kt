/*
 * Reserves twice the thickness above each accepted item and draws one or two lines of that
 * thickness in the gap: the primary color in the upper half and the optional secondary color in
 * the lower half.
 */
package com.welrerel.app.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class TopDividerDecoration(
    private val thickness: Int,
    private val color: Int,
    private val secondaryColor: Int?,
    reverseLayout: Boolean,
    callback: DecorationFilter
) : ItemDecorationBase(reverseLayout, callback) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = thickness.toFloat()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.shouldDrawDivider(parent.getChildAdapterPosition(view))) {
            outRect.top = thickness * 2
        }
    }

    override fun drawChild(c: Canvas, parent: RecyclerView, state: RecyclerView.State?, child: View) {
        // thickness / 2 is integer division. With thickness 4 the primary line is centered at top
        // minus 6 and the secondary at top minus 2.
        val top = child.top.toFloat() - thickness - thickness / 2
        paint.color = color
        c.drawLine(child.left.toFloat(), top, child.right.toFloat(), top, paint)
        secondaryColor?.let {
            val y = child.top.toFloat() - thickness / 2
            paint.color = it
            c.drawLine(child.left.toFloat(), y, child.right.toFloat(), y, paint)
        }

    }
}
