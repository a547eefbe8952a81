/*
 * Supplies a RecyclerView with view holders for progress, error, comment and offline zone content
 * items, and adds divider decorations between them. getItemViewType turns each item into a numeric
 * view type, and createItemViewHolder turns that number back into a holder. Decorations are kept
 * in one field, so the same instances that are added to the inherited recyclerView can be removed
 * when the theme changes or the adapter is detached.
 */
package com.welrerel.feature.offline.zonecontent

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.decoration.ClassDecorationProvider
import com.welrerel.app.decoration.Divider
import com.welrerel.app.decoration.HorizontalDividerDecoration
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.offline.zonecontent.item.OfflineZoneContentItem
import com.welrerel.feature.offline.zonecontent.viewholder.OfflineZoneContentViewHolder
import com.welrerel.item.CommentItem
import com.welrerel.item.ErrorItem
import com.welrerel.item.ProgressItem
import com.welrerel.viewholder.ErrorViewHolder
import com.welrerel.viewholder.MessageViewHolder
import com.welrerel.viewholder.ProgressViewHolder
import com.welrerel.app.theme.singleColorOf

class ZoneContentAdapter(
        private val coverRequestOptions: RequestOptions,
        private val glide: RequestManager
) : BaseDiffAdapter() {

    companion object {
    }

    init {
        setEnabled(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * Replaced as a whole by applyDecorations. It is kept so detachDecorations removes the same
     * instances that attachDecorations added.
     */
    private var decorations = emptyList<RecyclerView.ItemDecoration>()

    /**
     * Removes the old decorations before replacing them, because otherwise the old dividers would
     * stay on the RecyclerView next to the new ones. If this runs before attaching, nothing is
     * added yet and onAttachedToRecyclerView adds the list later.
     */
    fun applyDecorations(context: Context, themeConfig: ThemeConfig2?) {
        val res = context.resources
        val paddingHNormal = res.getDimensionPixelSize(R.dimen.paddingNormal)
        val verticalDividerRatioSize = res.getDimensionPixelSize(R.dimen.dividerSmall)
        val dividerColor = themeConfig?.label.singleColorOf()
        val backgroundColor = ShadowStyles.resolveCenterColor(themeConfig?.header)
        detachDecorations()
        // The divider is tied to OfflineZoneContentItem through a ClassDecorationProvider, and its
        // colours come from the theme's label and header.
        decorations = listOf(HorizontalDividerDecoration(Divider(verticalDividerRatioSize, paddingHNormal, dividerColor, backgroundColor), false,
                ClassDecorationProvider(OfflineZoneContentItem::class.java)))
        attachDecorations()
    }

    /**
     * These codes must match the branches in createItemViewHolder. For example, a CommentItem
     * gives 2, which is shown by MessageViewHolder with the empty layout. Any other item type
     * throws.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is ProgressItem -> 0
            is ErrorItem -> 1
            is CommentItem -> 2
            is OfflineZoneContentItem -> 3
            else -> throw RuntimeException("Not support item $item")
        }
    }

    /**
     * Turns each view type from getItemViewType into its holder. Every holder except the progress
     * one is given the inherited subject.
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> {
        return when (viewType) {
            0 -> ProgressViewHolder(parent, R.layout.share_item_loading)
            1 -> ErrorViewHolder(parent, R.layout.share_item_error, subject)
            2 -> MessageViewHolder(parent, R.layout.share_item_empty, subject)
            3 -> OfflineZoneContentViewHolder(parent, R.layout.zonecontenttab_item_single_article_small, coverRequestOptions, glide, subject)
            else -> throw RuntimeException("Not support type $viewType")
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // attachDecorations does nothing while recyclerView is null, so decorations set before attaching
        // are added here.
        attachDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Decorations are removed only while the adapter is not released. Once it is released,
        // this step is skipped.
        if (!isReleased) {
            detachDecorations()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private fun attachDecorations() {
        decorations.forEach { decor -> recyclerView?.addItemDecoration(decor) }
    }

    private fun detachDecorations() {
        decorations.forEach { decor -> recyclerView?.removeItemDecoration(decor) }
    }

}
