/*
 * Extends ZoneContentViewHolder2 for search results. Before the parent binds the item, it sets the
 * cover's top margin and the title's top padding according to whether the item is full width.
 */
package com.welrerel.feature.search.viewholder

import android.view.ViewGroup

import binding.bindDimen
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import com.welrerel.R
import com.welrerel.app.view.AdjustPaddingTextView
import com.welrerel.feature.search.item.SearchContentItem
import com.welrerel.feature.zonecontenttab.viewholder.ZoneContentViewHolder2
import io.reactivex.subjects.Subject

class SearchContentViewHolder(
        parent: ViewGroup,
        layoutId: Int,
        coverRequestOptions: RequestOptions,
        glide: RequestManager,
        eventSubject: Subject<Any>
) : ZoneContentViewHolder2<SearchContentItem>(parent, layoutId, coverRequestOptions, glide, eventSubject) {

    internal val mContentPaddingVertical: Int by bindDimen(R.dimen.contentPaddingVertical)

    override fun setItem(newItem: SearchContentItem) {
        val oldItem = item
        // Layout is only changed on the first bind or when isFullWidth flips; otherwise the margin
        // and padding already match.
        if (oldItem == null || oldItem.isFullWidth != newItem.isFullWidth) {
            val params = coverView.layoutParams as ViewGroup.MarginLayoutParams
            // Full-width items get half the padding. Integer division rounds down: with
            // contentPaddingVertical 15, a full-width item gets 7 and others get 15.
            params.setMargins(params.leftMargin, if (newItem.isFullWidth) mContentPaddingVertical / 2 else mContentPaddingVertical, params.rightMargin, params.bottomMargin)
            coverView.layoutParams = params

            (titleView as? AdjustPaddingTextView)?.setTopPadding(if (newItem.isFullWidth) mContentPaddingVertical / 2 else mContentPaddingVertical)
        }

        // Runs after the layout change, so the parent's binding sees the adjusted views.
        super.setItem(newItem)
    }
}
