/*
 * Maps each supported list item class to a fixed integer view type and builds the matching view
 * holder for it, passing most holders the shared subject and some the image loader.
 * getItemViewType and onCreateViewHolder must agree on these numbers, since the second only sees
 * the integer the first returned. It also owns a set of item decorations: setupDecorations builds
 * them from resources and theme colors, and they are added to or removed from the RecyclerView as
 * the adapter attaches and detaches. Each decoration is limited to certain rows by one of the
 * private matcher objects at the end of the class.
 */
package com.welrerel.feature.userzone

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.BaseDiffAdapter
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.decoration.Divider
import com.welrerel.app.decoration.DecorationFilter
import com.welrerel.app.decoration.GridSpacingDecoration
import com.welrerel.app.decoration.HorizontalDividerDecoration
import com.welrerel.app.decoration.TopDividerDecoration
import com.welrerel.app.theme.LabelStyles
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.iconNormalColorOf
import com.welrerel.app.theme.ShadowStyles.resolveCenterColor
import com.welrerel.feature.userzone.items.AddItem
import com.welrerel.feature.userzone.items.LayoutItem
import com.welrerel.feature.userzone.items.ModeConfigItem
import com.welrerel.feature.userzone.items.PublisherListItem
import com.welrerel.feature.userzone.items.TitleItem
import com.welrerel.feature.userzone.items.WrappedStatusItem
import com.welrerel.feature.userzone.items.ZoneCardItem
import com.welrerel.feature.userzone.items.ZoneListItem
import com.welrerel.feature.userzone.items.ZoneRowItem
import com.welrerel.feature.userzone.items.ZoneSummaryItem
import com.welrerel.feature.userzone.items.ZoneTypeItem
import com.welrerel.feature.userzone.holder.ActionModeViewHolder
import com.welrerel.feature.userzone.holder.ActionViewHolder
import com.welrerel.feature.userzone.holder.BookmarkViewHolder
import com.welrerel.feature.userzone.holder.FeatureViewHolder
import com.welrerel.feature.userzone.holder.LargeBookmarkViewHolder
import com.welrerel.feature.userzone.holder.SettingViewHolder
import com.welrerel.feature.userzone.holder.TitleViewHolder
import com.welrerel.feature.userzone.holder.ZoneBookmarkViewHolder
import com.welrerel.feature.userzone.holder.ZoneLargeBookmarkViewHolder
import com.welrerel.feature.userzone.holder.ZoneViewHolder
import com.welrerel.app.theme.singleColorOf

class UserZoneAdapter(
        _PublisherRequestOptions: RequestOptions,
        _Glide: com.bumptech.glide.RequestManager
) : BaseDiffAdapter() {

    private val requestOptions = _PublisherRequestOptions
    private val glide = _Glide

    /**
     * Stays empty until setupDecorations runs, so attaching before then adds no decorations.
     */
    private var itemDecorations: List<RecyclerView.ItemDecoration> = emptyList()

    init {
        setEnabled(true)
    }

    /**
     * The numbers here must line up with the cases in onCreateViewHolder; for example a
     * ZoneRowItem gives 9, which builds a ZoneBookmarkViewHolder. Any other item class throws
     * instead of falling back to a default type.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is LayoutItem -> 0
            is TitleItem -> 1
            is ZoneTypeItem -> 2
            is ZoneCardItem -> 3
            is PublisherListItem -> 4
            is ZoneListItem -> 5
            is WrappedStatusItem -> 6
            is ModeConfigItem -> 7
            is AddItem -> 8
            is ZoneRowItem -> 9
            is ZoneSummaryItem -> 10
            else -> throw RuntimeException("Not support item $item")
        }
    }

    /**
     * Types 3 and 9 share the bookmark layout, and types 5 and 10 share the large bookmark layout,
     * but each uses its own holder class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> {
        val holder = when (viewType) {
            0 -> SettingViewHolder(parent, R.layout.userzone_item_layout_setting, subject)
            1 -> TitleViewHolder(parent, R.layout.userzone_item_title)
            2 -> ActionViewHolder(parent, R.layout.userzone_item_action, subject)
            3 -> ZoneViewHolder(parent, R.layout.userzone_item_bookmark, subject)
            // The request options and Glide manager taken in the constructor are handed on here,
            // together with the fixed values 2 and 4.
            4 -> FeatureViewHolder(parent, R.layout.userzone_item_feature, requestOptions, glide,
                    2,
                    4, subject)
            5 -> LargeBookmarkViewHolder(parent, R.layout.userzone_item_bookmark_large, subject, glide)
            6 -> BookmarkViewHolder(parent, R.layout.userzone_item_action_large, subject)
            7 -> ActionModeViewHolder(parent, R.layout.userzone_item_bookmark_title, subject)
            // AddItem rows get the base holder with only a layout and no subject.
            8 -> ItemViewHolder<ListItem>(parent, R.layout.userzone_item_bookmark_empty)
            9 -> ZoneBookmarkViewHolder(parent, R.layout.userzone_item_bookmark, subject)
            10 -> ZoneLargeBookmarkViewHolder(parent, R.layout.userzone_item_bookmark_large, subject, glide)
            else -> throw RuntimeException("Not support type $viewType")
        }
        return holder
    }

    /**
     * Decorations are added after the base class handles the attach; the safe call in
     * attachDecorations adds nothing while recyclerView is null.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachDecorations()
    }

    /**
     * Decorations are removed before calling super so the RecyclerView can still be reached, and
     * removal is skipped once the adapter reports it is released.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (!isReleased) {
            detachDecorations()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private fun attachDecorations() {
        itemDecorations.forEach { recyclerView?.addItemDecoration(it) }
    }

    private fun detachDecorations() {
        itemDecorations.forEach { recyclerView?.removeItemDecoration(it) }
    }

    /**
     * Can be called again to rebuild decorations, for example after a theme change. A null
     * themeConfig is passed on as null to each color helper. When the label color equals the icon
     * normal color, the setting divider and the title divider get a null color instead of the
     * label color.
     */
    fun setupDecorations(context: Context, themeConfig: ThemeConfig2?) {
        val resources = context.resources
        val spanCol = resources.getInteger(R.integer.selectZoneSpanCol)
        val dividerSmall = resources.getDimensionPixelSize(R.dimen.dividerSmall)
        val dividerLarge = resources.getDimensionPixelSize(R.dimen.dividerLarge)
        val padding = resources.getDimensionPixelSize(R.dimen.paddingNormal)
        val primaryColor = themeConfig?.label.singleColorOf()
        val dividerColor = resolveCenterColor(themeConfig?.header)
        val backgroundColor = LabelStyles.resolveFillColor(themeConfig?.lineSpacing)
        val transferMode = themeConfig?.unchecked.iconNormalColorOf()
        // Runs before itemDecorations is replaced, so the old instances are removed from the
        // RecyclerView rather than left behind when the list changes.
        detachDecorations()
        // Four decorations: thin dividers between bookmark rows, thick dividers under setting
        // rows, grid spacing for action-style rows, and a top divider above certain titles.
        itemDecorations = listOf(
                HorizontalDividerDecoration(Divider(dividerSmall, padding, primaryColor, dividerColor), true, BookmarkMatcher),
                HorizontalDividerDecoration(Divider(dividerLarge, null, if (primaryColor == transferMode) null else primaryColor, null), false, SettingMatcher),
                GridSpacingDecoration(padding, backgroundColor, spanCol, reverseLayout = false, callback = ActionMatcher),
                TopDividerDecoration(dividerLarge, backgroundColor, if (primaryColor != transferMode) primaryColor else null, true, TitleMatcher))
        attachDecorations()
    }

    /**
     * A card or row item matches only when other is also a card or row item, so a card followed by
     * a title gets no divider from this matcher. A ZoneTypeItem matches whatever other is.
     */
    private object BookmarkMatcher : DecorationFilter {
        override fun matches(item: ListItem, other: ListItem?): Boolean {
            if (item is ZoneCardItem || item is ZoneRowItem) {
                return other is ZoneCardItem || other is ZoneRowItem
            }
            return item is ZoneTypeItem
        }
    }

    /**
     * Ignores other and matches on the item's class alone.
     */
    private object SettingMatcher : DecorationFilter {
        override fun matches(item: ListItem, other: ListItem?): Boolean {
            return item is ZoneTypeItem || item is LayoutItem
        }
    }

    /**
     * Chooses the rows that GridSpacingDecoration spaces; other is not checked.
     */
    private object ActionMatcher : DecorationFilter {
        override fun matches(item: ListItem, other: ListItem?): Boolean {
            return item is ZoneListItem || item is WrappedStatusItem || item is AddItem || item is ZoneSummaryItem
        }
    }

    private object TitleMatcher : DecorationFilter {

        /**
         * Matches only a title whose other item is a wrapped status or add item; a title next to a
         * zone card does not match.
         */
        override fun matches(item: ListItem, other: ListItem?): Boolean {
            return item is TitleItem && (other is WrappedStatusItem || other is AddItem)
        }
    }

    companion object
}
