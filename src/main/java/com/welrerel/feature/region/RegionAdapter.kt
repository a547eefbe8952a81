/*
 * Shows RegionItem rows in a RecyclerView and owns the themed horizontal dividers drawn between
 * them. Only RegionItem is supported, and any other item or view type throws a RuntimeException.
 * Divider decorations are kept in a list so they can be added on attach, swapped when
 * updateDecorations runs with a new theme, and removed on detach unless the adapter has already
 * been released.
 */
package com.welrerel.feature.region

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.decoration.Divider
import com.welrerel.app.decoration.HorizontalDividerDecoration
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.theme.singleColorOf
import com.welrerel.feature.region.item.RegionItem
import com.welrerel.feature.region.viewholder.RegionViewHolder

class RegionAdapter : BaseDiffAdapter() {

    private var decorations: List<RecyclerView.ItemDecoration> = emptyList()

    init {
        setEnabled(true)
    }

    companion object {}
    /**
     * RegionItem maps to view type 0, the only type createItemViewHolder accepts.
     */
    override fun getItemViewType(position: Int) = when (val item = getItem(position)) {
        is RegionItem -> 0
        else -> throw RuntimeException("Not support item $item")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        // Each holder gets the adapter's subject, so row events reach whoever subscribes to
        // subject, which is RegionActivity here.
        0 -> RegionViewHolder(parent, R.layout.region_item_region, subject)
        else -> throw RuntimeException("Not support type $viewType")
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        addDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // After release, the decorations are left in place on detach.
        if (!isReleased) {
            removeDecorations()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    fun updateDecorations(context: Context, theme: ThemeConfig2?) {
        val res = context.resources
        val dividerSize = res.getDimensionPixelSize(R.dimen.dividerSmall)
        val dividerPadding = res.getDimensionPixelSize(R.dimen.paddingNormal)
        val dividerColor = theme?.label.singleColorOf()
        val borderColor = ShadowStyles.resolveCenterColor(theme?.header)
        // The old decorations must be removed before the list is replaced, or they would stay on
        // the RecyclerView with no reference left to remove them.
        removeDecorations()
        // RegionDecorationFilter limits dividers to gaps between two RegionItem rows.
        decorations = listOf(HorizontalDividerDecoration(
                Divider(dividerSize, dividerPadding, dividerColor, borderColor),
                false,
                RegionDecorationFilter()
        ))
        addDecorations()
    }

    private fun addDecorations() {
        // If recyclerView is null the calls do nothing; onAttachedToRecyclerView adds the current
        // list once attached.
        decorations.forEach {
            recyclerView?.addItemDecoration(it)
        }
    }

    private fun removeDecorations() {
        decorations.forEach {
            recyclerView?.removeItemDecoration(it)
        }
    }
}
