/*
 * Binds a ProgressItem to a loading row. It sizes the row to fill its parent or to wrap its
 * content, and it tints the loading view. Height and color are changed only when they differ from
 * the item bound before.
 */
package com.welrerel.viewholder

import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.getColorOrDefault
import com.welrerel.app.view.ProgressView
import com.welrerel.item.ProgressItem
import com.zalo.news.R
import binding.bindView

open class ProgressViewHolder(
        parent: ViewGroup,
        @LayoutRes layoutId: Int
) : ItemViewHolder<ProgressItem>(parent, layoutId) {

    private val _LoadingView: View by bindView(R.id.loading_pv)

    override fun setItem(item: ProgressItem) {
        val old = this.item
        val newStyle = item.style
        if (old == null || (old.matchParent != item.matchParent)) {
            // Hard cast, which throws unless the row's params are RecyclerView.LayoutParams. The
            // params are reassigned so that the new height takes effect.
            val params = itemView.layoutParams as RecyclerView.LayoutParams
            params.height = if (item.matchParent) {
                FrameLayout.LayoutParams.MATCH_PARENT
            } else {
                FrameLayout.LayoutParams.WRAP_CONTENT
            }
            itemView.layoutParams = params
        }
        // Colors are compared after defaulting, so null and a style that resolves to the default
        // color count as equal. The stroke is set only when the view is a ProgressView.
        if (old == null || (old.style.getColorOrDefault() != newStyle.getColorOrDefault())) {
            (_LoadingView as? ProgressView)?.setStrokeColor(newStyle.getColorOrDefault())
        }
        super.setItem(item)
    }
}
