/*
 * Adapts poll-screen list items to RecyclerView rows. getItemViewType maps each item class to a
 * view type number, and createItemViewHolder maps that number back to a view holder and layout, so
 * the two tables must stay in step. The adapter also owns a list of divider decorations for
 * PollItemBase rows. updateDecorations rebuilds that list from the theme, onAttachedToRecyclerView
 * adds it, and onDetachedFromRecyclerView removes it unless the adapter is released.
 */
package com.welrerel.feature.userpoll

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.decoration.ClassDecorationProvider
import com.welrerel.app.decoration.Divider
import com.welrerel.app.decoration.HorizontalDividerDecoration
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.app.theme.singleColorOf
import com.welrerel.item.ProgressItem
import com.welrerel.viewholder.ProgressViewHolder
import com.welrerel.viewholder.ShimmerViewHolder
import com.welrerel.feature.zonecontenttab.item.PollCoversItem
import com.welrerel.feature.zonecontenttab.item.PollItem
import com.welrerel.feature.zonecontenttab.item.PollItemBase
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.feature.zonecontenttab.viewholder.MultiPollViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.PollSingleViewHolder

/**
 * Avatar options go to both poll view holders, while cover options go only to the covers holder.
 */
class PollAdapter(private val avatarRequestOptions: RequestOptions,
                  private val coverRequestOptions: RequestOptions,
                  private val glide: RequestManager) : BaseDiffAdapter() {
    init {
        setEnabled(true)
    }

    // View types: 0 loading footer, 1 shimmer placeholder, 2 poll with covers, 4 poll with options
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Any other item class, including a PollItemBase that is neither PollCoversItem nor
        // PollItem, throws at once instead of drawing a wrong row.
        return when (item) {
            is ProgressItem -> 0
            is PromoZoneItem -> 1
            is PollCoversItem -> 2
            is PollItem -> 4
            else -> throw RuntimeException("Not support item " + item)
        }
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> {
        // Poll holders also receive glide and the inherited subject, so each row uses the
        // adapter's shared image loader.
        return when (viewType) {
            0 -> ProgressViewHolder(parent, R.layout.share_item_loading)
            1 -> ShimmerViewHolder(parent, R.layout.zonecontenttab_item_article_shimmer_small)
            // The covers holder takes cover options before avatar options, which is the reverse of
            // the constructor order.
            2 -> PollSingleViewHolder(parent, R.layout.zonecontenttab_item_poll_single_small,
                    coverRequestOptions, avatarRequestOptions, glide, subject)
            4 -> MultiPollViewHolder(parent, R.layout.zonecontenttab_item_poll_multi_small,
                    avatarRequestOptions, glide, subject)
            else -> throw RuntimeException("Not support type " + viewType)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createItemViewHolder(parent, viewType)

    /**
     * The divider gets a colour only when the label colour and the unchecked icon colour differ;
     * if both resolve to the same value, the colour is null. The old decorations are taken off the
     * current RecyclerView before the list is replaced, so they do not stay attached. With no
     * RecyclerView attached, both steps do nothing and the new list waits for
     * onAttachedToRecyclerView.
     */
    fun updateDecorations(context: Context, themeConfig: ThemeConfig2?) {
        val dimenDivider = context.resources.getDimensionPixelSize(R.dimen.dividerLarge)
        val color = themeConfig?.label.singleColorOf()
        val color2 = themeConfig?.unchecked.iconNormalColorOf()
        removeDecorations()
        itemDecorations = listOf(
                HorizontalDividerDecoration(Divider(dimenDivider, null,
                        if (color == color2) null else color, null), false,
                        ClassDecorationProvider(PollItemBase::class.java)))
        addDecorations()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // This adds whatever updateDecorations last built, and nothing if it has not run yet.
        addDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // A released adapter skips removal and only runs the base detach.
        if (!isReleased) {
            removeDecorations()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private fun addDecorations() {
        itemDecorations.forEach { recyclerView?.addItemDecoration(it) }
    }

    private fun removeDecorations() {
        itemDecorations.forEach { recyclerView?.removeItemDecoration(it) }
    }

    /**
     * This is replaced as a whole by updateDecorations and never edited in place, so add and
     * remove always work on the same instances.
     */
    private var itemDecorations: List<RecyclerView.ItemDecoration> = emptyList()

    companion object
}
