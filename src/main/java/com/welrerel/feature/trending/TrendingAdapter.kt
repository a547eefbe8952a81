/*
 * Maps trending list items to view types and view holders for a RecyclerView, and owns two divider
 * decorations that follow the adapter's attachment. getItemViewType picks a number for each item
 * class and createItemHolder builds the holder for that number, so the two when blocks must stay
 * in step. updateDecorations rebuilds the decorations from theme colours, removing the old ones
 * first. The attach and detach hooks add or remove the current list on the base class's
 * recyclerView.
 */
package com.welrerel.feature.trending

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
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.theme.singleColorOf
import com.welrerel.feature.trending.item.TrendingContentItem
import com.welrerel.feature.trending.item.TrendingMoreItem
import com.welrerel.feature.trending.item.TrendingTitleItem
import com.welrerel.feature.trending.viewholder.TrendingContentViewHolder
import com.welrerel.feature.trending.viewholder.TrendingMoreViewHolder
import com.welrerel.feature.trending.viewholder.TrendingTitleViewHolder
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.item.CommentItem
import com.welrerel.item.ErrorItem
import com.welrerel.viewholder.ErrorViewHolder
import com.welrerel.viewholder.MessageViewHolder
import com.welrerel.viewholder.ShimmerViewHolder

class TrendingAdapter(
        private val requestOptions: RequestOptions,
        private val glide: RequestManager
) : BaseDiffAdapter() {
    /**
     * Empty until updateDecorations runs, so attaching before then adds no decorations.
     */
    private var decorations: List<RecyclerView.ItemDecoration> = emptyList()

    init {
        setEnabled(true)
    }

    /**
     * For example, a TrendingMoreItem gives 4, which createItemHolder turns into a
     * TrendingMoreViewHolder, and a PromoZoneItem gives 5, which is drawn by a shimmer holder; any
     * unlisted class throws.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is PromoZoneItem -> 5
            is ErrorItem -> 0
            is CommentItem -> 1
            is TrendingTitleItem -> 2
            is TrendingContentItem -> 3
            is TrendingMoreItem -> 4
            else -> throw RuntimeException("Not support item $item")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    /**
     * Error, message, content and "more" holders receive the adapter's subject, while the title
     * and shimmer holders are built without it.
     */
    fun createItemHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> {
        return when(viewType) {
            0 -> ErrorViewHolder(parent, R.layout.share_item_error, subject)
            1 -> MessageViewHolder(parent, R.layout.share_item_empty, subject)
            2 -> TrendingTitleViewHolder(parent, R.layout.trending_item_title)
            3 -> TrendingContentViewHolder(
                    parent,
                    R.layout.zonecontenttab_item_single_article_small,
                    requestOptions,
                    glide,
                    subject)
            4 -> TrendingMoreViewHolder(parent, R.layout.trending_item_action, subject)
            5 -> ShimmerViewHolder(parent, R.layout.zonecontenttab_item_article_shimmer_small)
            else -> throw RuntimeException("Not support type $viewType")
        }
    }

    /**
     * Repeated calls do not stack decorations, because the current set is removed before the list
     * is replaced and the new set is then added.
     */
    fun updateDecorations(context: Context, theme: ThemeConfig2?) {
        val res = context.resources
        val dividerHeight = res.getDimensionPixelSize(R.dimen.dividerSmall)
        val dividerHeightLarge = res.getDimensionPixelSize(R.dimen.dividerLarge)
        val horizontalMargin = res.getDimensionPixelSize(R.dimen.contentPaddingHorizontal)
        val singleColor = theme?.label.singleColorOf()
        val headerTextColor = ShadowStyles.resolveCenterColor(theme?.header)
        val normalColor = theme?.unchecked.iconNormalColorOf()
        // Must run before decorations is reassigned; after that the old instances are no longer
        // reachable for removal and would stay on the RecyclerView.
        detachDecorations()
        // The first divider is small, padded on both sides and applies to content items. The
        // second is large with no side padding and applies to "more" items; its colour becomes
        // null when the label colour equals the unchecked icon colour.
        decorations = listOf(
                HorizontalDividerDecoration(
                        divider = Divider(
                                height = dividerHeight,
                                paddingLeftRight = horizontalMargin,
                                color = singleColor,
                                bgColor = headerTextColor
                        ),
                        callback = ClassDecorationProvider(TrendingContentItem::class.java),
                        reverseLayout = false
                ),
                HorizontalDividerDecoration(
                        divider = Divider(
                                height = dividerHeightLarge,
                                paddingLeftRight = null,
                                color = singleColor.takeIf { it != normalColor },
                                bgColor = null
                        ),
                        reverseLayout = false,
                        callback = ItemTypeMatcher(arrayOf(
                                TrendingMoreItem::class.java
                        ))
                )
        )
        // Adds the new set only when a recyclerView is currently available; otherwise
        // onAttachedToRecyclerView adds it later.
        attachDecorations()
    }

    // Matches on the class of the first item only, ignoring the neighbouring one.
    class ItemTypeMatcher(classes: Array<out Class<out Any?>>) : ClassDecorationProvider(*classes) {
        override fun matches(item: ListItem, other: ListItem?): Boolean = matches(item)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Re-adds the current decorations on every attach, matching the removal done on detach.
        attachDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (!(isReleased)) {
            detachDecorations()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private fun attachDecorations() {
        // When recyclerView is null, each add is skipped without error; detachDecorations treats
        // removal the same way.
        decorations.forEach {
            recyclerView?.addItemDecoration(it)
        }
    }

    private fun detachDecorations() {
        decorations.forEach {
            recyclerView?.removeItemDecoration(it)
        }
    }

    companion object
}
