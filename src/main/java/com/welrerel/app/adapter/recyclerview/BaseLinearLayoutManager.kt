/*
 * Linear layout manager whose vertical scrolling can be switched off without changing how items
 * are laid out.
 */
package com.welrerel.app.adapter.recyclerview

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

open class BaseLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    var scrollEnabled = true
        /**
         * The renamed setter avoids a JVM signature clash with the explicit setScrollEnabled
         * below.
         */
        @JvmName("assignScrollEnabled") set

    /** [scrollEnabled], under the name UserAnswerActivity sets. */
    var isScrollEnabled: Boolean
        get() = scrollEnabled
        @JvmName("assignIsScrollEnabled") set(value) {
            scrollEnabled = value
        }

    fun setScrollEnabled(value: Boolean) {
        this.scrollEnabled = value
    }

    override fun canScrollVertically(): Boolean {
        // Only vertical scrolling is gated; horizontal scrolling is left to the base class.
        return scrollEnabled && super.canScrollVertically()
    }
}
