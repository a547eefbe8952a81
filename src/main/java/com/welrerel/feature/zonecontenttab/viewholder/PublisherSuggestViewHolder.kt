/*
 * Shows a horizontally scrolling list of publisher suggestions inside one row, using a nested
 * SuggestPublisherAdapter built from the Glide handles and event subject passed in. On each bind
 * it resubmits the list only when it differs by equality. It refreshes the adapter's item
 * decorations when the expanded flag flips. An expanded row gets a transparent background, while a
 * collapsed one takes the center color resolved from its footer.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.view.BaseRecyclerView
import com.welrerel.feature.zonecontenttab.SuggestPublisherAdapter
import com.welrerel.feature.zonecontenttab.item.FollowPublisherList

class PublisherSuggestViewHolder(parent: ViewGroup,
                                 viewType: Int,
                                 publisherRequestOptions: com.bumptech.glide.request.RequestOptions,
                                 glide: com.bumptech.glide.RequestManager,
                                 eventSubject: io.reactivex.subjects.Subject<Any>) : ItemViewHolder<FollowPublisherList>(parent, viewType) {
    private val _RecyclerView: BaseRecyclerView by bindView(R.id.publisher_suggest_rv)
    /**
     * One adapter per holder, created before init so the init block can attach it; nested rows
     * post their events to the same subject as the outer list.
     */
    private val zoneAdapter = SuggestPublisherAdapter(publisherRequestOptions, glide, eventSubject)

    init {
        // Horizontal and not reversed, so the first suggestion sits at the start edge.
        _RecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        _RecyclerView.adapter = zoneAdapter
    }

    override fun setItem(item: FollowPublisherList) {
        val oldItem = this.item
        val footer = item.footer
        // Equality, not identity, decides: an equal list in a new object is not resubmitted.
        if (oldItem == null || oldItem.followPublisherItems != item.followPublisherItems) {
            zoneAdapter.submitList(item.followPublisherItems)
        }

        if (oldItem == null || oldItem.expanded != item.expanded) {
            zoneAdapter.updateItemDecorations(itemView.context, item.expanded)
            // Only the expanded case is handled here; the collapsed background comes from the next
            // block so it can also react to footer color changes.
            if (item.expanded) itemView.setBackgroundResource(R.color.transparent)
        }
        // Example: expanded true→false, or a collapsed row whose footer now resolves to a
        // different center color, both repaint the background.
        if ((oldItem == null || oldItem.expanded != item.expanded
                        || ShadowStyles.resolveCenterColor(oldItem.footer) != ShadowStyles.resolveCenterColor(footer))
                && !item.expanded) {
            itemView.setBackgroundColor(ShadowStyles.resolveCenterColor(footer))
        }
        super.setItem(item)
    }
}
