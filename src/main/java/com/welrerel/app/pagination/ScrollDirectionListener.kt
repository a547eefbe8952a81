/*
 * Turns scroll events into up and down callbacks plus top and bottom notices. During a drag it
 * sums consecutive same-direction dy in scrollDelta and reports down past thresholdDown or up past
 * thresholdUp. During the fling after a drag, any movement is reported. Up reports also need
 * totalScrollY to be below the offset recorded at drag start, unless that offset was 0. State is
 * reset at drag start and at idle, and idle is also where reaching the top or bottom is checked.
 */
package com.welrerel.app.pagination

import android.support.v7.widget.RecyclerView

class ScrollDirectionListener(
    private val thresholdDown: Int,
    private val thresholdUp: Int,
    private val callback: ScrollCallback
) : RecyclerView.OnScrollListener() {
    interface ScrollCallback {

        fun onScrollDown()

        fun onScrollUp()

        fun onReachTop()

        fun onReachBottom()
    }

    private var scrollState = 0
    private var scrollDelta = 0
    private var totalScrollY = 0
    private var baseOffset = 0
    private var scrollingDown = false
    private var dragging = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        totalScrollY += dy
        if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
            accumulateDelta(dy)
            if (scrollDelta > thresholdDown) {
                callback.onScrollDown()
            } else if (scrollDelta < -thresholdUp && (totalScrollY < baseOffset || baseOffset == 0)) {
                callback.onScrollUp()
            }
        } else if (scrollState == RecyclerView.SCROLL_STATE_SETTLING && dragging) {
            if (dy > 0) {
                callback.onScrollDown()
            } else if (totalScrollY < baseOffset || baseOffset == 0) {
                callback.onScrollUp()
            }
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        scrollState = newState
        if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
            dragging = true
            scrollDelta = 0 // reset
            baseOffset = recyclerView.computeVerticalScrollOffset()
            totalScrollY = baseOffset
        } else if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            dragging = false
            totalScrollY = 0
            baseOffset = 0
            // -1 checks upwards, 1 checks downwards
            if (!recyclerView.canScrollVertically(-1)) {
                callback.onReachTop()
            }
            if (!recyclerView.canScrollVertically(1)) {
                callback.onReachBottom()
            }
        }
    }

    private fun accumulateDelta(dy: Int) {
        // A change of direction resets the sum to 0 and drops that first dy. With thresholdDown
        // 10, steps of 4, 4, 4 after an upward move give 0, 4 and 8, so no callback fires yet.
        if (dy > 0) {
            if (scrollingDown) {
                scrollDelta += dy
            } else {
                scrollDelta = 0
                scrollingDown = true
            }
        } else if (!scrollingDown) {
            scrollDelta += dy
        } else {
            scrollDelta = 0
            scrollingDown = false
        }
    }
}
