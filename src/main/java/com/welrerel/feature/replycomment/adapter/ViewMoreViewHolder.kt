/*
 * Binds the view-more row of a comment list, putting the item's viewType into the title text and
 * its content's fill and base colours on the row. Tapping the title pushes an Empty event to the
 * shared subject. As in the comment row, each view is updated only when its value differs from the
 * previously bound item.
 */
package com.welrerel.feature.replycomment.adapter

import android.view.ViewGroup
import android.widget.TextView
import binding.bindView
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.getBaseColor
import com.welrerel.feature.replycomment.model.Empty
import com.welrerel.feature.replycomment.item.ContentItem
import com.zalo.news.R
import io.reactivex.subjects.Subject
import com.welrerel.app.theme.getFillColor

class ViewMoreViewHolder(
        parent: ViewGroup,
        layoutRes: Int,
        private val _EventSubject: Subject<Any>
) : ItemViewHolder<ContentItem>(parent, layoutRes) {
    private val titleView by bindView<TextView>(R.id.comment_tv_title)

    init {
        titleView.setOnClickListener { sendViewMoreEvent() }
    }

    private fun sendViewMoreEvent() {
        // The event carries no item data, so a receiver cannot tell which view-more row was
        // tapped.
        _EventSubject.onNext(Empty())
    }

    override fun setItem(item: ContentItem) {
        val oldItem = this.item
        val content = item.content
        if (oldItem == null || oldItem.viewType != item.viewType) {
            // viewType fills the format argument of the comment_view_more string.
            titleView.text = itemView.context.getString(R.string.comment_view_more, item.viewType)
        }
        if (oldItem == null || getFillColor(oldItem.content) != getFillColor(content)) {
            itemView.setBackgroundColor(getFillColor(content))
        }
        if (oldItem == null || getBaseColor(oldItem.content) != getBaseColor(content)) {
            titleView.setTextColor(getBaseColor(content))
        }
        // Kept after the comparisons so that this.item is still the old item while they run.
        super.setItem(item)
    }
}
