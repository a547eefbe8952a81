/*
 * Renders the offline download list with three holder kinds: a styled header, zone rows and a
 * trailing action title, each mapped to a fixed view type number. The divider decorations are kept
 * in a field and follow the attached RecyclerView. updateDecorations rebuilds them from the theme,
 * attaching adds them, and detaching removes them unless the adapter is released.
 * updateDecorations can run before or after attachment, because adding does nothing while no
 * RecyclerView is known and onAttachedToRecyclerView adds the current list later.
 */
package com.welrerel.feature.offline.download

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.content.Context
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.decoration.ClassDecorationProvider
import com.welrerel.app.decoration.Divider
import com.welrerel.app.decoration.HorizontalDividerDecoration
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.offline.download.item.StyledTitleItem
import com.welrerel.feature.offline.download.item.TitleItem
import com.welrerel.feature.offline.download.item.ZoneItem
import com.welrerel.feature.offline.download.holder.ActionViewHolder
import com.welrerel.feature.offline.download.holder.HeaderViewHolder
import com.welrerel.feature.offline.download.holder.ZoneViewHolder
import com.welrerel.app.theme.singleColorOf

class OfflineDownloadAdapter : BaseDiffAdapter() {
    companion object

    /**
     * Holds exactly the decoration instances that were added, so removal can find and detach those
     * same objects.
     */
    private var decorations = emptyList<RecyclerView.ItemDecoration>()

    init {
        setEnabled(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createItemHolder(parent, viewType)

    /**
     * A null themeConfig is passed on as null to both color lookups, so the divider still gets its
     * dimension-based sizes.
     */
    fun updateDecorations(context: Context, themeConfig: ThemeConfig2?) {
        val res = context.resources
        val dividerSize = res.getDimensionPixelSize(R.dimen.dividerSmall)
        val insetSize = res.getDimensionPixelSize(R.dimen.paddingNormal)
        val lineColor = themeConfig?.label.singleColorOf()
        val gradientColor = ShadowStyles.resolveCenterColor(themeConfig?.header)
        // Detaches the previous instances before the field is replaced; once the list is
        // overwritten, the old ones could no longer be removed.
        removeDecorations()
        decorations = listOf(
            HorizontalDividerDecoration(
                Divider(dividerSize, insetSize, lineColor, gradientColor),
                true,
                object : ClassDecorationProvider() {
                    // Asks for a divider for a pair of adjacent ZoneItems, or whenever the first
                    // item is a TitleItem, whatever the second one is. Example: with header, zone,
                    // zone, title, only the zone/zone pair and the title qualify.
                    override fun shouldDecorate(item: ListItem, item2: ListItem?) =
                        item is ZoneItem && item2 is ZoneItem ||
                                item is TitleItem
                }
            )
        )
        // Has no effect while the adapter is not attached; the attach callback adds the list then.
        addDecorations()
    }

    /**
     * The numbers must match the branches in createItemHolder. StyledTitleItem is tested before
     * TitleItem, so it gets 0 even if it would also match a later check. Any other item type
     * throws.
     */
    override fun getItemViewType(position: Int) = when (val item = getItem(position)) {
        is StyledTitleItem -> 0
        is ZoneItem -> 1
        is TitleItem -> 2
        else -> throw RuntimeException("Not support item $item")
    }

    /**
     * The view type selects both the holder class and its layout, and each holder is given the
     * shared subject.
     */
    fun createItemHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> {
        return when (viewType) {
            0 -> HeaderViewHolder(parent, R.layout.offline_download_item_title, subject)
            1 -> ZoneViewHolder(parent, R.layout.offline_download_item_zone, subject)
            2 -> ActionViewHolder(parent, R.layout.offline_download_item_action, subject)

            else -> throw RuntimeException("Not support type $viewType")
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        addDecorations()
    }

    /**
     * Decorations are removed before delegating to super, and this is skipped once isReleased is
     * true.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (!isReleased) {
            removeDecorations()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private fun addDecorations() {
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
