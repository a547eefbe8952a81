package com.welrerel.app

import android.view.View
import com.welrerel.app.pagination.ScrollDirectionListener

/**
 * The "jump to the new comment" button of the comment screens, in its [root]: [show] when a new comment lands out of
 * view, [hide] once it is dealt with. While it is up, scrolling down the list tucks it away and scrolling up brings it
 * back.
 */
class ScrollButtonController(private val root: View) : ScrollDirectionListener.ScrollCallback {

    private var shown = false

    fun show() {
        shown = true
        root.visibility = View.VISIBLE
    }

    fun hide() {
        shown = false
        root.visibility = View.GONE
    }

    override fun onScrollDown() {
        if (shown) root.visibility = View.GONE
    }

    override fun onScrollUp() {
        if (shown) root.visibility = View.VISIBLE
    }

    override fun onReachTop() = Unit

    override fun onReachBottom() = Unit
}

/** The same button under the names the answer and reply screens use. */
typealias ScrollCommentHelper = ScrollButtonController

typealias ScrollMessageController = ScrollButtonController
