/*
 * Calls onLoadMore when a downward scroll brings the last visible position within visibleThreshold
 * of the item count. It then marks itself loading, so it fires only once until setLoading(false)
 * is called. loading starts as true, so the owner must clear it before the first trigger.
 * Disabling stops all checks.
 */
package com.welrerel.app.pagination

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

abstract class LoadMoreScrollListener(
    private val visibleThreshold: Int,
    private var enabled: Boolean
) : RecyclerView.OnScrollListener() {

    private var loading = true

    abstract fun onLoadMore()

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setLoadMoreEnabled(enabled: Boolean) = setEnabled(enabled)

    val isEnabled: Boolean get() = enabled

    val isLoading: Boolean get() = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!enabled || dy <= 0) {
            return
        }
        val layoutManager = recyclerView.layoutManager ?: return
        val itemCount = layoutManager.itemCount
        val lastVisibleItemPosition = recyclerView.findLastVisiblePosition()
        if (lastVisibleItemPosition < 0) {
            return
        }
        if (itemCount < 2) {
            return
        }

        if (!loading) {
            // For example, with 20 items and threshold 5 this fires once position 15 is the last
            // visible one.
            if (lastVisibleItemPosition >= itemCount - visibleThreshold) {
                onLoadMore()
                loading = true
            }
        }
    }

    private fun RecyclerView.findLastVisiblePosition(): Int {
        return if (layoutManager is LinearLayoutManager) {
            (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        } else {
            // Other layout managers fall back to the adapter position of the last attached child.
            getChildAdapterPosition(getChildAt(this.childCount - 1))
        }
    }
}
