/*
 * Shows bookmark rows in a RecyclerView and manages one divider decoration for them. Each item
 * class maps to a numeric view type, and onCreateViewHolder turns that number back into the
 * matching holder, so the two when blocks must stay in step. configure rebuilds the divider from
 * the theme and swaps it in. The attach and detach callbacks add and remove the current
 * decorations so that they follow whichever RecyclerView holds the adapter.
 */
package com.welrerel.feature.userbookmark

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
import com.welrerel.item.ProgressItem
import com.welrerel.viewholder.ProgressViewHolder
import com.welrerel.viewholder.ShimmerViewHolder
import com.welrerel.feature.userbookmark.item.BookmarkBannerItem
import com.welrerel.feature.userbookmark.viewholder.BookmarkCardViewHolder
import com.welrerel.feature.userbookmark.viewholder.BookmarkViewHolder
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.feature.zonecontenttab.item.ZoneArticleItem
import com.welrerel.app.theme.singleColorOf

class BookmarkAdapter(
    private val _CoverRequestOptions: RequestOptions,
    private val _Glide: RequestManager
) : BaseDiffAdapter() {
    /**
     * The installed decoration instances, kept so the same objects can be removed later. The list
     * stays empty until configure runs.
     */
    private var decorations: List<RecyclerView.ItemDecoration> = emptyList()

    init {
        setEnabled(true)
    }

    /**
     * For example, a ZoneArticleItem gives type 2, which onCreateViewHolder builds as a
     * BookmarkCardViewHolder. An item of any other class throws.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is PromoZoneItem -> 0
            is ProgressItem -> 1
            is ZoneArticleItem -> 2
            is BookmarkBannerItem -> 3
            else -> throw RuntimeException("Not support item $item")
        }
    }

    /**
     * PromoZoneItem rows, type 0, get a shimmer placeholder holder. The card and banner holders
     * receive the adapter's subject so they can publish click events.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> {
        return when (viewType) {
            0 -> ShimmerViewHolder(parent, R.layout.zonecontenttab_item_article_shimmer_small)
            1 -> ProgressViewHolder(parent, R.layout.share_item_loading)
            2 -> BookmarkCardViewHolder(parent, R.layout.zonecontenttab_item_single_article_small, _CoverRequestOptions, _Glide, subject)
            3 -> BookmarkViewHolder(parent, R.layout.userhistory_item_banner, subject)
            else -> throw RuntimeException("Not support type $viewType")
        }
    }

    /**
     * Safe to call repeatedly, because the old decorations are removed before the list is
     * replaced; without that step they would stay on the RecyclerView and the dividers would be
     * drawn twice. A null themeConfig passes null label and header values to the color helpers.
     */
    fun configure(context: Context, themeConfig: ThemeConfig2?) {
        val resources = context.resources
        val dividerWidth = resources.getDimensionPixelSize(R.dimen.dividerSmall)
        val dividerPadding = resources.getDimensionPixelSize(R.dimen.paddingNormal)
        val dividerColor = themeConfig?.label.singleColorOf()
        val bgColor = ShadowStyles.resolveCenterColor(themeConfig?.header)

        removeDecorations()
        // Only ZoneArticleItem rows get the horizontal divider, selected by
        // ClassDecorationProvider. It uses the small divider width, normal padding, the label
        // color and the header's center color.
        decorations = listOf(
            HorizontalDividerDecoration(
                Divider(
                    dividerWidth,
                    dividerPadding,
                    dividerColor,
                    bgColor
                ),
                false,
                ClassDecorationProvider(ZoneArticleItem::class.java)
            )
        )
        // If no RecyclerView is attached yet, recyclerView is null and nothing is added;
        // onAttachedToRecyclerView adds the decorations later.
        addDecorations()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        addDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Removal is skipped once isReleased is true.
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
