/*
 * A BaseRecyclerView that answers PullToCloseLayout's question of whether a pull-to-close gesture
 * may begin.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet

class ClosableRecyclerView : BaseRecyclerView, PullToCloseLayout.Pullable {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun isAtTop(): Boolean {
        // True when the list cannot scroll further in the positive (downward) direction, including
        // when its content fits without scrolling.
        return !canScrollVertically(1)
    }
}
