/*
 * Shows a "view more" title row bound to a CommentCountItem. Tapping the title publishes a
 * CommentDeleteEvent carrying the bound item's comment. setItem formats the count into
 * R.string.comment_view_more and recolors the background and text from countInfo. Each of these is
 * updated only when it differs from the previously bound item.
 */
package com.welrerel.feature.comment.viewholder

import android.view.ViewGroup
import android.widget.TextView
import binding.bindView
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.feature.comment.event.CommentDeleteEvent
import com.welrerel.feature.comment.item.CommentCountItem
import com.zalo.news.R
import io.reactivex.subjects.Subject
import com.welrerel.app.theme.getBaseColor
import com.welrerel.app.theme.getFillColor

class CommentTitleViewHolder(parent: ViewGroup,
                             layoutId: Int,
                             private val eventSubject: Subject<Any>) : ItemViewHolder<CommentCountItem>(parent, layoutId) {

    private val titleView: TextView by bindView(R.id.comment_tv_title)

    init {
        titleView.setOnClickListener { onRowClick() }
    }

    private fun publishEvent() {
        // item is null until the first bind, so a tap before then sends nothing.
        item?.let {
            eventSubject.onNext(CommentDeleteEvent(it.comment))
        }
    }

    private fun onRowClick() {
        publishEvent()
    }

    override fun setItem(item: CommentCountItem) {
        val oldItem = this.item
        val extra = item.countInfo
        // The text is rebuilt only when the count changes. The count, for example 3, is the format
        // argument of the string.
        if (oldItem == null || oldItem.count != item.count) {
            titleView.text = itemView.context.getString(R.string.comment_view_more, item.count)
        }
        if (oldItem == null || getFillColor(oldItem.countInfo) !=
                getFillColor(extra)) {
            itemView.setBackgroundColor(getFillColor(extra))
        }
        if (oldItem == null || getBaseColor(oldItem.countInfo) !=
                getBaseColor(extra)) {
            titleView.setTextColor(getBaseColor(extra))
        }
        // This stores the item for the next comparison and must come after them.
        super.setItem(item)
    }
}
