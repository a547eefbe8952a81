/*
 * Slides a refresh view in from the top when the list scrolls up, and out again when it scrolls
 * down or reaches the top. The view starts invisible. hideAnimated moves it up by its height, and
 * showAnimated brings it from that offset back to zero, each over 200 ms. Each animation starts
 * only from the opposite pair of states, so a repeated callback does not restart a slide already
 * under way. setLocked(true) hides the view and blocks both show paths until it is unlocked.
 */
package com.welrerel.app

import android.view.View
import com.welrerel.app.pagination.ScrollDirectionListener
import com.github.florent37.viewanimator.ViewAnimator

class SlidingRefreshView(val mRefreshView: View) : ScrollDirectionListener.ScrollCallback {

    companion object {
        private val STATE_HIDDEN = 0
        private val STATE_HIDING = 1
        private val STATE_SHOWN = 2
        private val STATE_SHOWING = 3
    }

    private var state = STATE_HIDDEN
    private var locked = false
    private var hideAnimator: ViewAnimator? = null

    init {
        mRefreshView.visibility = View.INVISIBLE
    }

    fun hide() {
        mRefreshView.clearAnimation()
        mRefreshView.translationY = 0f
        mRefreshView.visibility = View.INVISIBLE
        state = STATE_HIDDEN
    }

    fun show() {
        if (locked) {
            return
        }
        hideAnimator?.cancel()
        mRefreshView.clearAnimation()
        mRefreshView.translationY = 0f
        mRefreshView.visibility = View.VISIBLE
        state = STATE_SHOWN
    }

    // Slides the view up out of sight
    private fun hideAnimated() {
        if (state == STATE_SHOWN || state == STATE_SHOWING) {
            state = STATE_HIDING
            hideAnimator = ViewAnimator.animate(mRefreshView)
                    .translationY(0f, -mRefreshView.height.toFloat())
                    .duration(200L)
                    .onStop { state = STATE_HIDDEN; mRefreshView.visibility = View.INVISIBLE }
                    .start()

        }
    }

    // Slides the view down into place
    private fun showAnimated() {
        if (locked) {
            return
        }
        // Starting from STATE_HIDING lets a scroll up take over from a slide-out in progress; the
        // slide-in always begins at the full height offset.
        if (state == STATE_HIDDEN || state == STATE_HIDING) {
            state = STATE_SHOWING
            mRefreshView.visibility = View.VISIBLE
            ViewAnimator.animate(mRefreshView)
                    .translationY(-mRefreshView.height.toFloat(), 0f)
                    .duration(200L)
                    .onStop {
                        state = STATE_SHOWN
                    }
                    .start()
        }
    }

    fun setLocked(locked: Boolean) {
        // Only a change acts, so locking twice does not start the hide again.
        if (this.locked != locked) {
            this.locked = locked
            if (locked) {
                hideAnimated()
            }
        }
    }

    override fun onScrollDown() = hideAnimated()

    override fun onScrollUp() = showAnimated()

    override fun onReachTop() = hideAnimated()

    /**
     * Reaching the bottom leaves the view as it is.
     */
    override fun onReachBottom() {
    }
}
