/*
 * Shared base for list decorations. It decides for each adapter position whether a divider applies
 * by passing the item and its neighbor to the DecorationFilter. Its onDraw walks the visible
 * positions and calls drawChild for each accepted view that is not gone. Subclasses override
 * drawChild and getItemOffsets and call shouldDrawDivider from both, so spacing and drawing agree.
 * It needs a LinearLayoutManager and a BaseDiffAdapter.
 */
package com.welrerel.app.decoration

import android.graphics.Canvas
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.adapter.recyclerview.ListItem

open class ItemDecorationBase(
    private val reverseLayout: Boolean,
    private val callback: DecorationFilter
) : RecyclerView.ItemDecoration() {

    fun isReverseLayout() = reverseLayout

    /**
     * Any other adapter type throws IllegalArgumentException, so these decorations work only on
     * BaseDiffAdapter lists.
     */
    fun getDividerItem(adapter: RecyclerView.Adapter<*>?, position: Int): ListItem? {
        when (adapter) {
            is BaseDiffAdapter -> return adapter.getItem(position)
            else -> throw IllegalArgumentException("Adapter should be extended from BaseItemAdapter.")
        }
    }

    fun RecyclerView.shouldDrawDivider(position: Int): Boolean {
        val item = getDividerItem(adapter, position) ?: return false
        // The neighbor is the next position, or the previous one in reverse layout, and it is
        // passed on even when it is null.
        return callback.shouldDecorate(item, getDividerItem(adapter, getAdjacentPosition(position)))
    }

    private fun getAdjacentPosition(position: Int): Int {
        return if (reverseLayout) position - 1 else position + 1
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val manager = parent.layoutManager as LinearLayoutManager
        val firstPosition = manager.findFirstVisibleItemPosition()
        val lastPosition = manager.findLastVisibleItemPosition()
        // A negative first position means nothing is visible, so nothing is drawn.
        if (firstPosition < 0) return

        if (reverseLayout) {
            if (lastPosition >= firstPosition) {
                for (position in lastPosition downTo firstPosition) {
                    val view = manager.findViewByPosition(position)
                    if (view == null || view.visibility == View.GONE) continue
                    if (parent.shouldDrawDivider(position)) {
                        drawChild(c, parent, state, view)
                    }
                }
            }
        } else if (firstPosition <= lastPosition) {
            for (position in firstPosition..lastPosition) {
                val view = manager.findViewByPosition(position)
                if (view == null || view.visibility == View.GONE) continue
                if (parent.shouldDrawDivider(position)) {
                    drawChild(c, parent, state, view)
                }
            }
        }
    }

    open fun drawChild(c: Canvas, parent: RecyclerView, state: RecyclerView.State?, child: View) {
    }
}
