/*
 * Binds an ActionItem to a loading row whose height switches between filling the parent and
 * wrapping its content, and whose body text color follows the presenter's start color. Both are
 * updated only when they differ from the previously bound item.
 */
package com.welrerel.feature.content.viewholder

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView

import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.resolveStartColor
import com.welrerel.app.theme.ShadowStyles.resolveStartColor
import com.welrerel.feature.content.item.ActionItem

class LoadingHolder constructor(parent: ViewGroup, layoutRes: Int) : ItemViewHolder<ActionItem>(parent, layoutRes) {
    private val bodyView: TextView = itemView.findViewById(R.id.loading_tv_body)

    override fun setItem(item: ActionItem) {
        val prevItem = this.item
        val presenter = item.presenter
        if (prevItem == null || prevItem.isEnabled != item.isEnabled) {
            val params = itemView.layoutParams
            // When enabled, the row stretches to MATCH_PARENT; when disabled, it wraps its
            // content. The params are assigned back so that the view applies the new height.
            params.height = if (item.isEnabled) MATCH_PARENT else WRAP_CONTENT
            itemView.layoutParams = params
        }
        if (prevItem == null || resolveStartColor(prevItem.presenter) != resolveStartColor(presenter)) {
            bodyView.setTextColor(resolveStartColor(presenter))
        }
        super.setItem(item)
    }
}
