/*
 * Sets the spacing of a content row from its pinned state, then lets the base class bind the item.
 * A pinned row gets half the vertical padding above its cover and title, and an unpinned row gets
 * the full amount. The work is skipped unless this is the first bind or the pinned flag changed.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import android.view.ViewGroup
import binding.bindDimen
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.view.AdjustPaddingTextView
import com.welrerel.feature.zonecontenttab.item.ReadGroupContentItem
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class ContentPaddingViewHolder(
        parent: ViewGroup,
        layout: Int,
        coverRequestOptions: RequestOptions,
        glide: RequestManager,
        eventSubject: Subject<Any>
) : ZoneContentViewHolder2<ReadGroupContentItem>(parent, layout, coverRequestOptions, glide, eventSubject) {

    private val _ContentPaddingVertical by bindDimen(R.dimen.contentPaddingVertical)

    override fun setItem(item: ReadGroupContentItem) {
        // this.item is read before super.setItem runs, so it still holds the earlier item, or null
        // on the first bind.
        val oldItem = this.item
        if (oldItem == null || oldItem.isPinned != item.isPinned) {
            val layoutParams = coverView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(
                    layoutParams.leftMargin,
                    if (item.isPinned) _ContentPaddingVertical / 2 else _ContentPaddingVertical,
                    layoutParams.rightMargin,
                    layoutParams.bottomMargin
            )
            // Assigning the params back is what applies the new top margin. The left, right and
            // bottom margins are carried over unchanged.
            coverView.layoutParams = layoutParams

            (titleView as? AdjustPaddingTextView)?.setTopPadding(
                    if (item.isPinned) _ContentPaddingVertical / 2 else _ContentPaddingVertical
            )
        }

        super.setItem(item)
    }
}
