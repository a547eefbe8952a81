/*
 * Shows the empty-comments message row. Its text depends on item.selected, and its text color and
 * top icon come from item.filter. Tapping the message emits an EmptyParams on eventSubject, but
 * only when the bound item is selected. setItem compares each value with the previous item, except
 * padding, which it sets on every bind.
 */
package com.welrerel.feature.comment.viewholder

import android.view.ViewGroup
import android.widget.TextView
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.IconStyles.createTintedIcon
import com.welrerel.app.theme.IconStyles.hasStrokeChanged
import com.welrerel.app.theme.IconStyles.resolveFillColor
import com.welrerel.device.util.DimensionUtil
import com.welrerel.feature.comment.CommentScreen
import com.welrerel.feature.comment.item.CommentSubTypeItem
import com.welrerel.feature.content.params.EmptyParams
import com.zalo.news.R
import io.reactivex.subjects.Subject

class LoadingViewHolder(
    parent: ViewGroup,
    layoutId: Int,
    private val eventSubject: Subject<Any>
) : ItemViewHolder<CommentSubTypeItem>(parent, layoutId) {

    private val messageView = itemView.findViewById<TextView>(R.id.loading_tv_msg)

    init {
        messageView.setOnClickListener { sendLoadMoreEvent() }
    }

    private fun sendLoadMoreEvent() {
        val item = this.item ?: return
        // When selected is false nothing is sent, so the message behaves as plain text.
        if (item.selected) {
            eventSubject.onNext(EmptyParams())
        }
    }

    override fun setItem(item: CommentSubTypeItem) {
        val oldItem = this.item
        val filterColors = item.filter
        val subType =item.subType

        // Padding is not diffed, and every branch sets all four sides, so a recycled view never
        // keeps the top padding from an earlier sub type: 80dp for VIDEOV2, 10dp for VIDEOV2SQUARE
        // and 0 otherwise.
        when (subType) {
            CommentScreen.SubType.VIDEOV2 -> {
                itemView.setPadding(0, DimensionUtil.dpToPx(itemView.context, 80), 0, 0)
            }
            CommentScreen.SubType.VIDEOV2SQUARE -> {
                itemView.setPadding(0, DimensionUtil.dpToPx(itemView.context, 10), 0, 0)
            }
            else -> {
                itemView.setPadding(0, 0, 0, 0)
            }
        }
        if (oldItem == null || oldItem.selected != item.selected) {
            if (item.selected) {
                messageView.text = itemView.context.getString(R.string.comment_no_comment_allow_comment)
            } else {
                messageView.text = itemView.context.getString(R.string.comment_no_comment_not_allow_comment)
            }
        }
        if (oldItem == null || resolveFillColor(oldItem.filter) != resolveFillColor(filterColors)) {
            messageView.setTextColor(resolveFillColor(filterColors))
        }
        // The tinted icon is rebuilt only when hasStrokeChanged reports a difference. It goes in
        // the top compound slot, so it sits above the text.
        if (oldItem == null || hasStrokeChanged(oldItem.filter, filterColors)) {
            val icon = createTintedIcon(filterColors, itemView.context, R.drawable.all_no_comment_icon)
            messageView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null)
        }
        // This call comes after the checks so that they compare against the previous item.
        super.setItem(item)
    }
}
