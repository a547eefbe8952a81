/*
 * Reserves divider-height space for each accepted item and draws a divider centered in that gap
 * across the parent's full width, ignoring its padding. A divider whose center lies more than
 * about half a thickness outside the parent is skipped. With both an inset and a background color,
 * the background spans the full width and the main color, if set, is drawn inset from each edge.
 * Otherwise only the main color is drawn from edge to edge.
 */
package com.welrerel.app.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.welrerel.device.color.withAlpha

class VerticalDividerDecoration(
    private val divider: Divider,
    reverseLayout: Boolean,
    callback: DecorationFilter
) : ItemDecorationBase(reverseLayout, callback) {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = divider.height.toFloat()
        style = Paint.Style.STROKE
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Space goes below each qualifying item, or above it when reversed.
        if (parent.shouldDrawDivider(parent.getChildAdapterPosition(view))) {
            if (isReverseLayout()) {
                outRect.top = divider.height
            } else {
                outRect.bottom = divider.height
            }
        }
    }

    override fun drawChild(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State?, child: View) {
        if (isReverseLayout()) {
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Center of the gap above the child, counting its top margin and translation. For
            // example, top 50, margin 8 and height 2 give 41.
            val dividerTop = child.top - params.topMargin + child.translationY - divider.height / 2.0f
            if (dividerTop > (-(divider.height + 1)/ 2.0f)) {
                if (divider.paddingLeftRight != null && divider.bgColor != null) {
                    drawDividerLine(canvas, divider.bgColor, 0f, parent.width.toFloat(), dividerTop, child.alpha)
                    divider.color?.let {
                        // With width 1080 and inset 16, the colored line runs from 16 to 1064, on
                        // top of the background line.
                        drawDividerLine(canvas, divider.color, divider.paddingLeftRight.toFloat(), parent.width.toFloat() - divider.paddingLeftRight, dividerTop, child.alpha)
                    }
                } else if (divider.color != null) {
                    drawDividerLine(canvas, divider.color, 0f, parent.width.toFloat(), dividerTop, child.alpha)
                }
            }
        } else {
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Center of the gap below: bottom plus margin plus half the height.
            val dividerTop = child.bottom + params.bottomMargin + child.translationY + divider.height / 2.0f
            if (dividerTop < (parent.height + (divider.height + 1) / 2.0f)) {
                if (divider.paddingLeftRight != null && divider.bgColor != null) {
                    drawDividerLine(canvas, divider.bgColor, 0f, parent.width.toFloat(), dividerTop, child.alpha)
                    divider.color?.let {
                        drawDividerLine(canvas, divider.color, divider.paddingLeftRight.toFloat(), parent.width.toFloat() - divider.paddingLeftRight, dividerTop, child.alpha)
                    }
                } else if (divider.color != null) {
                    drawDividerLine(canvas, divider.color, 0f, parent.width.toFloat(), dividerTop, child.alpha)
                }

            }
        }
    }

    private fun drawDividerLine(
        canvas: Canvas,
        color: Int,
        startX: Float,
        stopX: Float,
        y: Float,
        alpha: Float
    ) {
        // Each call resets the shared paint's color, so the background line and the main line can
        // share one Paint.
        paint.color = color.withAlpha(alpha)
        canvas.drawLine(startX, y, stopX, y, paint)
    }
}
