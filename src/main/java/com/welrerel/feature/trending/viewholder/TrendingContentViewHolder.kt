/*
 * Draws a TrendingContentItem through the shared zone content view holder, after setting the cover
 * and title top spacing from the item's divider flag.
 */
package com.welrerel.feature.trending.viewholder

import android.view.ViewGroup
import binding.bindDimen
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import com.welrerel.R
import com.welrerel.app.view.AdjustPaddingTextView
import com.welrerel.feature.trending.item.TrendingContentItem
import com.welrerel.feature.zonecontenttab.viewholder.ZoneContentViewHolder2
import io.reactivex.subjects.Subject

class TrendingContentViewHolder(parent: ViewGroup, layoutId: Int,
                                coverRequestOptions: RequestOptions,
                                glide: RequestManager,
                                eventSubject: Subject<Any>)
    : ZoneContentViewHolder2<TrendingContentItem>(parent, layoutId, coverRequestOptions, glide, eventSubject) {

    internal val mContentPaddingVertical: Int by bindDimen(R.dimen.contentPaddingVertical)

    override fun setItem(item: TrendingContentItem) {
        val oldItem = this.item
        val newItem = item
        // Spacing is set only on first bind or when the divider flag differs from the previously
        // bound item, because a reused holder keeps the margins and padding set for its last item.
        if (oldItem == null || oldItem.isShowDivider != newItem.isShowDivider) {
            val coverParam = coverView.layoutParams as ViewGroup.MarginLayoutParams
            // With a divider, the cover top margin and title top padding are half the content
            // vertical padding: 16px becomes 8px. Without a divider they get the full 16px.
            coverParam.setMargins(coverParam.leftMargin,
                    if (newItem.isShowDivider) mContentPaddingVertical / 2 else mContentPaddingVertical,
                    coverParam.rightMargin,
                    coverParam.bottomMargin)
            // Reassigning layoutParams makes the view apply the new margin.
            coverView.layoutParams = coverParam

            (titleView as? AdjustPaddingTextView)?.setTopPadding(
                    if (newItem.isShowDivider) mContentPaddingVertical / 2 else mContentPaddingVertical)
        }

        // oldItem is captured before this call, and the base class binds the remaining content
        // after the spacing is set.
        super.setItem(item)
    }
}
