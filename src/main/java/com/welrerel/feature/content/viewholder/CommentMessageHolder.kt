/*
 * Renders the message row for a comment sub-type, choosing between the comments-allowed and
 * comments-not-allowed strings from item.selected and coloring the text from the item's filter.
 * Taps reach the event subject only while the bound item is selected.
 */
package com.welrerel.feature.content.viewholder

import android.view.ViewGroup
import android.widget.TextView

import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.IconStyles.resolveFillColor
import com.welrerel.feature.comment.item.CommentSubTypeItem
import com.welrerel.feature.content.params.EmptyParams
import com.zalo.news.R
import io.reactivex.subjects.Subject

class CommentMessageHolder constructor(parent: ViewGroup, layoutRes: Int, private val eventSubject: Subject<Any>) : ItemViewHolder<CommentSubTypeItem>(parent, layoutRes) {
    private val messageView: TextView = itemView.findViewById(R.id.loading_tv_msg)

    init {
        itemView.setOnClickListener { emitCommentClick() }
    }

    private fun emitCommentClick() {
        // A tap before any item is bound, or on an unselected item, emits nothing.
        val item = this.item ?: return
        if (item.selected) eventSubject.onNext(EmptyParams())
    }

    override fun setItem(item: CommentSubTypeItem) {
        // prevItem is the earlier binding, read before super.setItem(item) runs; a null value
        // forces both the text and the color to be set.
        val prevItem = this.item
        val filter = item.filter
        if (prevItem == null || prevItem.selected != item.selected) {
            if (item.selected) {
                messageView.text = itemView.context.getString(com.welrerel.R.string.comment_no_comment_allow_comment)
            } else {
                messageView.text = itemView.context.getString(com.welrerel.R.string.comment_no_comment_not_allow_comment)
            }
        }
        if (prevItem == null || resolveFillColor(prevItem.filter) != resolveFillColor(filter)) {
            messageView.setTextColor(resolveFillColor(filter))
        }
        super.setItem(item)
    }
}
