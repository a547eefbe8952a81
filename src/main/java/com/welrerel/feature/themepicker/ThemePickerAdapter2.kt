/*
 * Turns a list of preview items into preview rows in a RecyclerView and spaces the rows apart with
 * a vertical divider decoration. The decoration is created once, added when the adapter is
 * attached to a RecyclerView and removed again on detach. getItemViewType maps each item to a view
 * type, and onCreateViewHolder builds a holder for that type. Only preview items are supported.
 */
package com.welrerel.feature.themepicker

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.decoration.DecorationFilter
import com.welrerel.app.decoration.Divider
import com.welrerel.app.decoration.VerticalDividerDecoration
import com.welrerel.feature.themepicker.item.PreviewItem
import com.welrerel.feature.themepicker.viewholder.PreviewViewHolder

class ThemePickerAdapter2(context: Context, private val glide: RequestManager)
    : BaseDiffAdapter() {

    private val itemDecorations: List<RecyclerView.ItemDecoration>

    init {
        setEnabled(true)
        val themePickerItemPadding = context.resources.getDimensionPixelSize(R.dimen.suggestItemPadding)
        // The divider gap is twice the suggestItemPadding size. For example, a padding of 8px
        // gives a 16px gap. Because of the predicate below, the last item gets no divider after
        // it.
        itemDecorations = listOf(
            VerticalDividerDecoration(
                Divider(themePickerItemPadding * 2, null, null, null),
                true,
                NonNullItemPredicate)
        )
    }

    companion object {
        private const val TYPE_PREVIEW = 0
    }

    // Decorates an item only when another item follows it
    private object NonNullItemPredicate : DecorationFilter {
        override fun matches(item: ListItem, nextItem: ListItem?) = nextItem != null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createPreviewViewHolder(parent, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Any item that is not a PreviewItem throws, so the list must hold only PreviewItem
        // instances.
        return when (item) {
            is PreviewItem -> TYPE_PREVIEW
            else -> throw RuntimeException("Not support item $item")
        }
    }

    fun createPreviewViewHolder(parent: ViewGroup, viewType: Int): PreviewViewHolder {
        return when (viewType) {
            // viewType comes from getItemViewType, so 0 is the only value that should reach this
            // point.
            TYPE_PREVIEW -> PreviewViewHolder(parent, R.layout.themepicker_item_preview, glide)
            else -> throw RuntimeException("Not support type $viewType")
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // This runs after super, and recyclerView is read with a null-safe call: if the base class
        // holds no recyclerView here, no decoration is added.
        addItemDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Decorations are removed only while the adapter is not released. This removal happens
        // before super runs.
        if (!isReleased) {
            removeItemDecorations()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private fun addItemDecorations() {
        itemDecorations.forEach { recyclerView?.addItemDecoration(it) }
    }

    private fun removeItemDecorations() {
        itemDecorations.forEach { recyclerView?.removeItemDecoration(it) }
    }
}
