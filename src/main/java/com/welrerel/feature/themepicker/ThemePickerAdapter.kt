/*
 * Adapter for the theme picker list, which supports a single item type. Each ThemeItem is shown by
 * a ThemeViewHolder that is handed this adapter's subject, so item taps are published on the
 * stream the activity subscribes to. One divider decoration is built at construction. It is added
 * when the adapter attaches to a RecyclerView and removed on detach unless the adapter has been
 * released.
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
import com.welrerel.feature.themepicker.item.ThemeItem
import com.welrerel.feature.themepicker.viewholder.ThemeViewHolder

class ThemePickerAdapter(context: Context, private val glide: RequestManager) : BaseDiffAdapter() {

    companion object

    /**
     * Built once in init and reused, so add and remove act on the same decoration objects.
     */
    private var decorations: List<RecyclerView.ItemDecoration>

    init {
        setEnabled(true)
        val mPaddingLarge = context.resources.getDimensionPixelSize(R.dimen.suggestItemPadding)

        // divider after every item except the last one
        decorations = listOf(
                VerticalDividerDecoration(Divider(mPaddingLarge, null, null, null),
                        reverseLayout = true,
                        callback = object : DecorationFilter {
                            override fun shouldDecorate(item: ListItem, next: ListItem?): Boolean {
                                return next != null
                            }
                        })
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        // Any item other than ThemeItem throws, so the submitted list must contain only
        // ThemeItems.
        return when (val item = getItem(position)) {
            is ThemeItem -> 0
            else -> throw RuntimeException("Not support item $item")
        }
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
        return when (viewType) {
            // Type 0 is the only value getItemViewType returns; any other type throws.
            0 -> ThemeViewHolder(parent, R.layout.themepicker_item_theme, glide, subject)
            else -> throw RuntimeException("Not support type $viewType")
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Added on every attach and removed on detach, so re-attaching an unreleased adapter does
        // not stack duplicate dividers.
        addDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Once isReleased is true the decorations are left in place; otherwise they are removed
        // before the super call.
        if (!isReleased) {
            removeDecorations()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private fun addDecorations() {
        // If recyclerView is null, nothing is added.
        decorations.forEach { recyclerView?.addItemDecoration(it) }
    }

    private fun removeDecorations() {
        decorations.forEach { recyclerView?.removeItemDecoration(it) }
    }

}
