/*
 * Adds horizontal gaps beside the grid items that the filter accepts, and draws behind each
 * accepted child a stroke as tall as the child that also spans those gaps. The column is the
 * adapter position minus one, modulo spanCount. drawChild recomputes the gaps by calling
 * getItemOffsets on a scratch rect.
 */
package com.welrerel.app.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class GridSpacingDecoration(
    private val spacing: Int,
    color: Int,
    private val spanCount: Int,
    reverseLayout: Boolean,
    callback: DecorationFilter
) : ItemDecorationBase(reverseLayout, callback) {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        this.color = color
    }

    private val bounds = Rect()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val currentPos = parent.getChildAdapterPosition(view)
        if (parent.shouldDrawDivider(currentPos)) {
            val divider = currentPos - 1
            when {
                // Example with spanCount 3 and spacing 30: position 1 is column 0 and gets left
                // 20, position 3 is column 2 and gets right 20, and position 2 gets 10 on both
                // sides. With spanCount 2 the outer side gets 15.
                divider % spanCount == 0 -> {
                    if (spanCount > 2) {
                        outRect.left = spacing * 2 / 3
                    } else {
                        outRect.left = spacing / 2
                    }
                }
                divider % spanCount == spanCount-1 -> {
                    if (spanCount > 2) {
                        outRect.right = spacing * 2 / 3
                    } else {
                        outRect.right = spacing / 2
                    }
                }
                else -> {
                    // Item nào có offset thì chia đều
                    outRect.left = spacing / 3
                    outRect.right = spacing / 3
                }
            }
        }
    }

    override fun drawChild(c: Canvas, parent: RecyclerView, state: RecyclerView.State?, child: View) {
        if (state == null) return
        paint.strokeWidth = child.height.toFloat()
        val middle = (child.top + child.bottom) / 2
        // This reset is needed because getItemOffsets writes only the sides it picks, so values
        // left over from the previous child would widen the line.
        bounds.set(0, 0, 0, 0)
        this.getItemOffsets(bounds, child, parent, state)
        c.drawLine(child.left.toFloat() - bounds.left, middle.toFloat(), child.right.toFloat() + bounds.right, middle.toFloat(), paint)
    }
}
