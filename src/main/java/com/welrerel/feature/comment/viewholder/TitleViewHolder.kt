/*
 * Shows the header above a comment list. The title text follows the sort type, and the background
 * and text colors come from item.sortOption. Each part is updated only on first bind or when its
 * value changed compared with the previous item.
 */
package com.welrerel.feature.comment.viewholder

import android.view.ViewGroup
import android.widget.TextView
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.firstColorOf
import com.welrerel.app.theme.thirdColorOf
import com.welrerel.feature.comment.item.CommentSortItem
import com.zalo.news.R

class TitleViewHolder(
    parent: ViewGroup,
    layoutId: Int
) : ItemViewHolder<CommentSortItem>(parent, layoutId) {

    private val titleView = itemView.findViewById<TextView>(R.id.comment_tv_title)

    override fun setItem(item: CommentSortItem) {
        val oldItem = this.item
        val sortColors = item.sortOption
        if (oldItem == null || oldItem.type != item.type) {
            // Any type not listed leaves the current text untouched, so a recycled view keeps
            // whatever title it showed before.
            when(item.type) {
                CommentSortItem.CommentSortType.LATEST ->
                    titleView.setText(R.string.lbLatestComment)
                CommentSortItem.CommentSortType.POPULAR ->
                    titleView.setText(R.string.lbPopularComment)
                CommentSortItem.CommentSortType.USER ->
                    titleView.setText(R.string.lbUserComment)
                CommentSortItem.CommentSortType.COMMENT_REPLY ->
                    titleView.setText(R.string.lbCommentReply)
                else -> Unit
            }
        }
        // thirdColorOf feeds the background and firstColorOf the title text, and only changed
        // colors are reapplied.
        if (oldItem == null || oldItem.sortOption.thirdColorOf() != sortColors.thirdColorOf()) {
            itemView.setBackgroundColor(sortColors.thirdColorOf())
        }
        if (oldItem == null || oldItem.sortOption.firstColorOf() != sortColors.firstColorOf()) {
            titleView.setTextColor(sortColors.firstColorOf())
        }
        super.setItem(item)
    }
}
