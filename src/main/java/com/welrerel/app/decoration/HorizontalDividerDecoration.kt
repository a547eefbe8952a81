/*
 * Reserves divider-height space after each accepted item, or before it in reverse layout, and
 * draws the divider centered in that space between the parent's left and right padding. A divider
 * whose center lies more than about half a thickness outside the parent is skipped. When both an
 * inset and a background color are set, the background runs across the whole padded width and the
 * main color, if set, is drawn over the inset span. Otherwise only the main color is drawn, with
 * no inset.
 */
package com.welrerel.app.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.welrerel.device.color.withAlpha

class HorizontalDividerDecoration(
    private val divider: Divider,
    reverseLayout: Boolean,
    callback: DecorationFilter
) : ItemDecorationBase(reverseLayout, callback) {

    /**
     * The stroke width is fixed to the divider height, so a line drawn at the center of the
     * reserved gap fills it exactly. Only the color changes from call to call.
     */
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = divider.height.toFloat()
        style = Paint.Style.STROKE
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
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
            // Center of the gap above the child: its top edge minus the top margin and half the
            // height, moved by any translation. For example, top 100, margin 0 and height 4 give
            // 98.
            val dividerTop = child.top - params.topMargin + child.translationY - divider.height / 2.0f
            if (dividerTop > (-(divider.height + 1)/ 2.0f)) {
                if (divider.paddingLeftRight != null && divider.bgColor != null) {
                    drawDividerLine(canvas, divider.bgColor, parent.paddingLeft.toFloat(), parent.width.toFloat() - parent.paddingRight, dividerTop, child.alpha)
                    divider.color?.let {
                        drawDividerLine(canvas, divider.color, parent.paddingLeft.toFloat() + divider.paddingLeftRight, parent.width.toFloat() - parent.paddingRight - divider.paddingLeftRight, dividerTop, child.alpha)
                    }
                } else if (divider.color != null) {
                    drawDividerLine(canvas, divider.color, parent.paddingLeft.toFloat(), parent.width.toFloat() - parent.paddingRight, dividerTop, child.alpha)
                }
            }
        } else {
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Mirror case: bottom plus margin plus half the height, so bottom 200 and height 4
            // give 202.
            val dividerTop = child.bottom + params.bottomMargin + child.translationY + divider.height / 2.0f
            if (dividerTop < (parent.height + (divider.height + 1) / 2.0f)) {
                if (divider.paddingLeftRight != null && divider.bgColor != null) {
                    drawDividerLine(canvas, divider.bgColor, parent.paddingLeft.toFloat(), parent.width.toFloat() - parent.paddingRight, dividerTop, child.alpha)
                    divider.color?.let {
                        drawDividerLine(canvas, divider.color, parent.paddingLeft.toFloat() + divider.paddingLeftRight, parent.width.toFloat() - parent.paddingRight - divider.paddingLeftRight, dividerTop, child.alpha)
                    }
                } else if (divider.color != null) {
                    drawDividerLine(canvas, divider.color, parent.paddingLeft.toFloat(), parent.width.toFloat() - parent.paddingRight, dividerTop, child.alpha)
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
        paint.color = color.withAlpha(alpha)
        canvas.drawLine(startX, y, stopX, y, paint)
    }
}
