/*
 * Maps each list item class to a view type, builds the matching view holder for that type, and
 * keeps a divider decoration on the attached RecyclerView. getItemViewType turns an item's class
 * into one of four constants, and onCreateViewHolder passes that constant to createItemHolder. The
 * current decorations are kept in a field. They are added when the adapter is attached, removed
 * when it is detached, and swapped out by applyDecorations.
 */
package com.welrerel.feature.blockzone.addzone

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
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.blockzone.addzone.item.ZoneItem
import com.welrerel.feature.blockzone.addzone.viewholder.ZoneViewHolder
import com.welrerel.item.CommentItem
import com.welrerel.item.ErrorItem
import com.welrerel.item.ProgressItem
import com.welrerel.viewholder.ErrorViewHolder
import com.welrerel.viewholder.MessageViewHolder
import com.welrerel.viewholder.ProgressViewHolder
import com.welrerel.app.theme.singleColorOf

class AddZoneAdapter(
        private val requestOptions: RequestOptions,
        private val glide: RequestManager
) : BaseDiffAdapter() {

    /**
     * getItemViewType and createItemHolder must agree on these constants, so a new item type needs
     * a branch in both.
     */
    companion object {
        private const val TYPE_PROGRESS = 0
        private const val TYPE_ERROR = 1
        private const val TYPE_EMPTY = 2
        private const val TYPE_ZONE = 3
    }

    /**
     * Starts empty, so attaching before applyDecorations has run adds nothing.
     */
    private var decorations: List<RecyclerView.ItemDecoration> = emptyList()

    init {
        setEnabled(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createItemHolder(parent, viewType)

    /**
     * Any other item class throws, so every list shown here may hold only these four item types.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is ProgressItem -> TYPE_PROGRESS
        is ErrorItem -> TYPE_ERROR
        is CommentItem -> TYPE_EMPTY
        is ZoneItem -> TYPE_ZONE
        else -> throw RuntimeException("Not support item ${getItem(position)}")
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> = when (viewType) {
        TYPE_PROGRESS -> ProgressViewHolder(parent, R.layout.share_item_loading)
        TYPE_ERROR -> ErrorViewHolder(parent, R.layout.share_item_error, subject)
        // CommentItem rows use the empty-message layout, which is how an empty search result is
        // shown.
        TYPE_EMPTY -> MessageViewHolder(parent, R.layout.share_item_empty, subject)
        TYPE_ZONE -> ZoneViewHolder(parent, R.layout.blockzone_addzone_item_zone, requestOptions, glide, subject)
        else -> throw RuntimeException("Not support type $viewType")
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Re-adds the stored decorations, so a theme applied before attachment still takes effect.
        attachDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (!isReleased) {
            detachDecorations()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    fun applyDecorations(context: Context, themeConfig2: ThemeConfig2?) {
        val resources = context.resources
        val width = resources.getDimensionPixelSize(R.dimen.dividerSmall)
        val padding = resources.getDimensionPixelSize(R.dimen.paddingNormal)
        val color = themeConfig2?.label.singleColorOf()
        val middleColor = ShadowStyles.resolveCenterColor(themeConfig2?.header)
        // The old instances must be removed before the field is replaced, or they would stay on
        // the RecyclerView with no reference left to remove them.
        detachDecorations()
        decorations = listOf(
                HorizontalDividerDecoration(Divider(width, padding, color, middleColor), false, ClassDecorationProvider(ZoneItem::class.java))
        )
        attachDecorations()
    }

    private fun attachDecorations() {
        // With no RecyclerView attached, the safe call does nothing and the list waits for
        // onAttachedToRecyclerView.
        decorations.forEach { recyclerView?.addItemDecoration(it) }
    }

    private fun detachDecorations() {
        decorations.forEach { recyclerView?.removeItemDecoration(it) }
    }
}
