/*
 * Sets the title's top padding from the pinned state before the base class binds the item. A
 * pinned row gets half the vertical padding, so 16 px becomes 8, and an unpinned row gets the full
 * amount. Only a title of type AdjustPaddingTextView is changed, and only on the first bind or
 * when the pinned flag flips.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import android.view.ViewGroup
import binding.bindDimen
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.view.AdjustPaddingTextView
import com.welrerel.feature.zonecontenttab.item.ZoneContentItem2
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class SubtitlePaddingViewHolder(
        parent: ViewGroup,
        layout: Int,
        coverRequestOptions: RequestOptions,
        glide: RequestManager,
        eventSubject: Subject<Any>
) : ZoneContentViewHolder<ZoneContentItem2>(parent, layout, coverRequestOptions, glide, eventSubject) {

    private val _ContentPaddingVertical by bindDimen(R.dimen.contentPaddingVertical)

    override fun setItem(item: ZoneContentItem2) {
        val oldItem = this.item
        if (oldItem == null || oldItem.isPinned != item.isPinned) {
            (titleView as? AdjustPaddingTextView)?.setTopPadding(
                    if (item.isPinned) _ContentPaddingVertical / 2 else _ContentPaddingVertical
            )
        }
        // Called after the comparison, so this.item above still held the earlier item.
        super.setItem(item)
    }
}
