/*
 * Shows the add-zone list, mapping comment items and zone items to their view holders and drawing
 * themed dividers for zone rows. Holder events go to the shared subject that the activity listens
 * on. Divider decorations are rebuilt from the style and are added to or removed from the list
 * whenever the adapter attaches, detaches or restyles.
 */
package com.welrerel.feature.offline.addzone

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.decoration.ClassDecorationProvider
import com.welrerel.app.decoration.Divider
import com.welrerel.app.decoration.HorizontalDividerDecoration
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.offline.addzone.b.AddZoneItem
import com.welrerel.feature.offline.addzone.c.AddZoneViewHolder
import com.welrerel.item.CommentItem
import com.welrerel.viewholder.MessageViewHolder
import com.welrerel.app.theme.singleColorOf

class AddZoneAdapter() : BaseDiffAdapter() {
    private var decorations: List<RecyclerView.ItemDecoration> = listOf()

    init {
        setEnabled(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createItemViewHolder(parent, viewType)

    /**
     * Old decorations are removed before the list is replaced, or they would stay attached with
     * the previous style. If no list is attached yet, nothing is added here, and
     * onAttachedToRecyclerView adds them later.
     */
    fun updateDecorations(context: Context, style: ThemeConfig2?) {
        val resources = context.resources
        val width = resources.getDimensionPixelSize(R.dimen.dividerSmall)
        val padding = resources.getDimensionPixelSize(R.dimen.paddingNormal)
        val labelColor = style?.label.singleColorOf()
        val backgroundColor = ShadowStyles.resolveCenterColor(style?.header)
        removeDecorations()
        decorations = listOf(
                HorizontalDividerDecoration(
                        Divider(width, padding, labelColor, backgroundColor),
                        false,
                        ClassDecorationProvider(AddZoneItem::class.java))
        )
        addDecorations()
    }

    /**
     * Type numbers must match createItemViewHolder: 0 for CommentItem, 1 for AddZoneItem; any
     * other item throws.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is CommentItem -> 0
        is AddZoneItem -> 1
        else -> throw RuntimeException("Not support item ${getItem(position)}")
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> = when (viewType) {
        0 -> MessageViewHolder(parent, R.layout.share_item_empty, subject)
        1 -> AddZoneViewHolder(parent, R.layout.offline_addzone_item_zone, subject)
        else -> throw RuntimeException("Not support type $viewType")
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        addDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (!isReleased) removeDecorations()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private fun addDecorations() {
        for (decoration in decorations) {
            recyclerView?.addItemDecoration(decoration)
        }
    }

    private fun removeDecorations() {
        for (decoration in decorations) {
            recyclerView?.removeItemDecoration(decoration)
        }
    }

    companion object
}
