/*
 * Feeds the user history list by letting each item's class pick a numeric view type, and that type
 * then picks the view holder and layout. The adapter also owns a list of item decorations, here a
 * single horizontal divider. It adds them to the attached RecyclerView and removes them again on
 * detach or before the list is rebuilt. Because of this, calling updateDecorations with a new
 * theme swaps the dividers instead of stacking them.
 */
package com.welrerel.feature.userhistory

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
import com.welrerel.feature.userhistory.item.HistoryItem
import com.welrerel.feature.userhistory.viewholder.CoverViewHolder
import com.welrerel.feature.userhistory.viewholder.HistoryViewHolder
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.feature.zonecontenttab.item.ZoneArticleItem
import com.welrerel.item.ProgressItem
import com.welrerel.viewholder.ProgressViewHolder
import com.welrerel.viewholder.ShimmerViewHolder
import com.welrerel.app.theme.singleColorOf

class UserHistoryAdapter(
    private val _CoverRequestOptions: com.bumptech.glide.request.RequestOptions,
    private val _Glide: com.bumptech.glide.RequestManager
) : BaseDiffAdapter() {

    /**
     * Holds the decorations the adapter currently owns, so the same instances can later be removed
     * from the RecyclerView.
     */
    private var itemDecorations: List<RecyclerView.ItemDecoration> = emptyList()

    init {
        setEnabled(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun updateDecorations(context: Context, themeConfig: ThemeConfig2?) {
        val resources = context.resources

        // Takes the divider thickness and margin from resources and the colours from the theme. A
        // null themeConfig passes nulls on to singleColorOf and resolveCenterColor.
        val dividerSize = resources.getDimensionPixelSize(R.dimen.dividerSmall)
        val dividerMargin = resources.getDimensionPixelSize(R.dimen.paddingNormal)
        val colols = themeConfig?.label.singleColorOf()
        val colorCenter = ShadowStyles.resolveCenterColor(themeConfig?.header)
        // The old decorations must come off the RecyclerView before the list is replaced, because
        // afterwards nothing refers to them anymore.
        removeDecorations()
        itemDecorations = listOf(
            HorizontalDividerDecoration(
                Divider(
                    dividerSize,
                    dividerMargin,
                    colols,
                    colorCenter
                ),
                false,
                ClassDecorationProvider(ZoneArticleItem::class.java)
            )
        )
        // Does nothing if no RecyclerView is attached yet, and onAttachedToRecyclerView adds the
        // stored list later.
        addDecorations()
    }


    override fun getItemViewType(position: Int): Int {
        // These numbers must match the branches in createItemViewHolder. For example, a
        // HistoryItem gives 3, which builds a HistoryViewHolder with the banner layout. Any other
        // item class throws.
        return when (val item = getItem(position)) {
            is PromoZoneItem -> 0
            is ProgressItem -> 1
            is ZoneArticleItem -> 2
            is HistoryItem -> 3
            else -> throw RuntimeException("Not support item $item")
        }
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int
    ): ItemViewHolder<out ListItem> {
        return when (viewType) {
            // A PromoZoneItem row is drawn with the small article shimmer layout.
            0 -> ShimmerViewHolder(parent, R.layout.zonecontenttab_item_article_shimmer_small)
            1 -> ProgressViewHolder(parent, R.layout.share_item_loading)
            2 -> CoverViewHolder(parent, R.layout.zonecontenttab_item_single_article_small, _CoverRequestOptions, _Glide, subject)
            3 -> HistoryViewHolder(parent, R.layout.userhistory_item_banner, subject)
            else -> throw RuntimeException("Not support type $viewType")
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Re-adds the stored decorations, so detaching and reattaching the adapter keeps the
        // dividers.
        addDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (!isReleased) {
            removeDecorations()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private fun addDecorations() {
        itemDecorations.forEach {
            recyclerView?.addItemDecoration(it)
        }
    }

    private fun removeDecorations() {
        itemDecorations.forEach {
            recyclerView?.removeItemDecoration(it)
        }
    }
}
