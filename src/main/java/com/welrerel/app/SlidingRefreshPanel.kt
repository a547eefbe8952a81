/*
 * Shows or hides a refresh view in response to scroll callbacks. show() puts the view in place at
 * once and hide() removes it at once. Every scroll callback slides the view down by its own height
 * over 200 ms, then makes it invisible. The state field tracks the phase so a slide-out starts
 * only from shown or showing, and show() cancels a slide-out already running.
 */
package com.welrerel.app

import android.view.View
import com.welrerel.app.pagination.ScrollDirectionListener
import com.github.florent37.viewanimator.ViewAnimator

class SlidingRefreshPanel(val mRefreshView: View) : ScrollDirectionListener.ScrollCallback {

    companion object {
        private val STATE_HIDDEN = 0
        private val STATE_HIDING = 1
        private val STATE_SHOWN = 2
        private val STATE_SHOWING = 3
    }

    private var state = STATE_HIDDEN
    /**
     * While true, show() returns without doing anything.
     */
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
        // Stops a running slide-out before the translation is reset, so the animation does not
        // keep moving the view after show().
        hideAnimator?.cancel()
        mRefreshView.clearAnimation()
        mRefreshView.translationY = 0f
        mRefreshView.visibility = View.VISIBLE
        state = STATE_SHOWN
    }

    // Slides the view down out of sight
    private fun hideAnimated() {
        if (state == STATE_SHOWN || state == STATE_SHOWING) {
            state = STATE_HIDING
            // The animator is kept so that show() can cancel it.
            hideAnimator = ViewAnimator.animate(mRefreshView)
                    .translationY(0f, mRefreshView.height.toFloat())
                    .duration(200L)
                    .onStop { state = STATE_HIDDEN; mRefreshView.visibility = View.INVISIBLE }
                    .start()

        }
    }

    override fun onReachBottom() {
        hideAnimated()
    }

    override fun onReachTop() {
        hideAnimated()
    }

    override fun onScrollUp() {
        hideAnimated()
    }

    override fun onScrollDown() {
        hideAnimated()
    }
}
