/*
 * Renders the search result list in a RecyclerView. It maps each list item's class to a numeric
 * view type and builds the matching view holder for that type. It also draws divider decorations
 * under chosen item classes. applyDecorations rebuilds the divider list from resource dimensions
 * and theme colors, removing the old decorations before swapping in and adding the new ones. The
 * decorations follow the adapter's link to a RecyclerView: they are added on attach and removed on
 * detach, unless the adapter is released.
 */
package com.welrerel.feature.search

import com.welrerel.feature.zonecontenttab.item.ZoneItem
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
import com.welrerel.feature.search.item.SearchContentItem
import com.welrerel.feature.search.item.SearchHeaderItem
import com.welrerel.feature.search.item.SearchKeywordsItem
import com.welrerel.feature.search.item.SearchZoneItem
import com.welrerel.feature.search.viewholder.SearchContentViewHolder
import com.welrerel.feature.search.viewholder.SearchHeaderViewHolder
import com.welrerel.feature.search.viewholder.SearchKeywordsViewHolder
import com.welrerel.feature.search.viewholder.SearchZoneViewHolder
import com.welrerel.feature.zonecontenttab.item.ZoneArticleItem
import com.welrerel.feature.zonecontenttab.viewholder.ZoneContentViewHolder2
import com.welrerel.item.CommentItem
import com.welrerel.item.ErrorItem
import com.welrerel.item.ProgressItem
import com.welrerel.viewholder.ErrorViewHolder
import com.welrerel.viewholder.MessageViewHolder
import com.welrerel.viewholder.ProgressViewHolder

class SearchAdapter(
        private val coverRequestOptions: RequestOptions,
        private val glide: RequestManager
) : BaseDiffAdapter() {
    // Decides only by the current item's class, whatever item follows it
    class TypeFilterDecoration(cs: Array<Class<*>>) : ClassDecorationProvider(*cs) {
        override fun shouldDecorate(item: ListItem, other: ListItem?): Boolean {
            return matches(item)
        }
    }

    /**
     * The decorations this adapter currently owns. attachDecorations and detachDecorations add and
     * remove exactly this list, so it must only be swapped between a detach and an attach, as
     * applyDecorations does.
     */
    private var itemDecorations: List<RecyclerView.ItemDecoration> = emptyList()

    init {
        setEnabled(true)
    }

    /**
     * Rebuilds both dividers for the given theme; a null theme passes null sub-styles into the
     * color helpers. When recyclerView is null, the safe calls below skip the add and remove, and
     * the new list is added later in onAttachedToRecyclerView.
     */
    fun applyDecorations(context: Context, theme: ThemeConfig2?) {
        val resources = context.resources
        val smallMargin = resources.getDimensionPixelSize(R.dimen.dividerSmall)
        val largeMargin = resources.getDimensionPixelSize(R.dimen.dividerLarge)

        val paddingHorizontal = resources.getDimensionPixelSize(R.dimen.contentPaddingHorizontal)
        val labelSingleColor = theme?.label.singleColorOf()
        val headerColor = ShadowStyles.resolveCenterColor(theme?.header)
        val uncheckedIconColor = theme?.unchecked.iconNormalColorOf()

        // Must run before itemDecorations is reassigned. Once the list is swapped, the old
        // decoration objects are no longer reachable, so they would stay on the RecyclerView and
        // each theme change would stack another set of dividers.
        detachDecorations()

        // The first divider is small, inset by the horizontal content padding, and goes under
        // search content and zone article rows. The second is large and goes under zone and
        // keywords rows. Its color is passed as null whenever the label color equals the unchecked
        // icon color, and is the label color otherwise.
        itemDecorations = listOf(
                HorizontalDividerDecoration(
                        Divider(smallMargin, paddingHorizontal, labelSingleColor, headerColor),
                        false,
                        ClassDecorationProvider(
                                SearchContentItem::class.java,
                                ZoneArticleItem::class.java
                        )
                ),
                HorizontalDividerDecoration(
                        Divider(
                                largeMargin, null,
                                if (labelSingleColor == uncheckedIconColor) null else labelSingleColor, null
                        ),
                        false,
                        TypeFilterDecoration(
                                arrayOf(
                                        SearchZoneItem::class.java,
                                        SearchKeywordsItem::class.java
                                )
                        )
                )
        )

        attachDecorations()
    }

    /**
     * The numbers returned here must match onCreateViewHolder case for case. For example, a
     * ProgressItem gives 5, which builds a ProgressViewHolder on share_item_loading. Any other
     * item class throws, so a new item type needs a branch in both methods.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is SearchKeywordsItem -> 0
            is SearchHeaderItem -> 1
            is SearchContentItem -> 2
            is SearchZoneItem -> 3
            is ZoneArticleItem -> 4
            is ProgressItem -> 5
            is ErrorItem -> 6
            is CommentItem -> 7
            else -> throw RuntimeException("Not support item $item")
        }
    }

    /**
     * Holders given subject can send events through the adapter's shared subject; the header and
     * progress holders are not given it. Types 2 and 4 share the small single-article layout and
     * both get the constructor's cover options and Glide manager.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> {
        return when (viewType) {
            0 -> SearchKeywordsViewHolder(parent, R.layout.search_item_keywords, subject)
            1 -> SearchHeaderViewHolder(parent, R.layout.search_item_title)
            2 -> SearchContentViewHolder(parent, R.layout.zonecontenttab_item_single_article_small,
                    coverRequestOptions, glide, subject)
            3 -> SearchZoneViewHolder(parent, R.layout.search_item_action, subject)
            4 -> ZoneContentViewHolder2<ZoneItem>(parent, R.layout.zonecontenttab_item_single_article_small,
                    coverRequestOptions, glide, subject)
            5 -> ProgressViewHolder(parent, R.layout.share_item_loading)
            6 -> ErrorViewHolder(parent, R.layout.share_item_error, subject)
            7 -> MessageViewHolder(parent, R.layout.share_item_empty, subject)
            else -> throw RuntimeException("Not support type $viewType")
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // super runs first, then the current decoration list is added through recyclerView.
        super.onAttachedToRecyclerView(recyclerView)
        attachDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Removal is skipped once the adapter is released, and otherwise happens before calling
        // super.
        if (!isReleased) detachDecorations()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private fun attachDecorations() {
        itemDecorations.forEach {
            // Does nothing for any decoration while recyclerView is null.
            recyclerView?.addItemDecoration(it)
        }
    }

    private fun detachDecorations() {
        itemDecorations.forEach {
            recyclerView?.removeItemDecoration(it)
        }
    }
}
