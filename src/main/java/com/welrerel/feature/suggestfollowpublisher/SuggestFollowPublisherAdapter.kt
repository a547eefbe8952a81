/*
 * Backs the suggested-publishers RecyclerView by mapping each list item class to a view type and a
 * view holder. The error, empty-message and publisher holders all receive the shared subject, so
 * their events reach the activity through one stream. Divider decorations are kept in a list that
 * is added when the adapter attaches. updateDecorations swaps that list when the theme changes.
 */
package com.welrerel.feature.suggestfollowpublisher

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
import com.welrerel.app.theme.strokeColorOf
import com.welrerel.app.theme.singleColorOf
import com.welrerel.feature.followpublisher.item.PublisherItem
import com.welrerel.feature.followpublisher.viewholder.PublisherViewHolder
import com.welrerel.item.CommentItem
import com.welrerel.item.ErrorItem
import com.welrerel.item.ProgressItem
import com.welrerel.viewholder.ErrorViewHolder
import com.welrerel.viewholder.MessageViewHolder
import com.welrerel.viewholder.ProgressViewHolder

/**
 * Each view holder gets subject, so item taps come out of this single subject to the
 * activity.
 */
class SuggestFollowPublisherAdapter(private val requestOptions: RequestOptions, private val glide: RequestManager) : BaseDiffAdapter() {

    companion object {
        /**
         * These are view type ids, and getItemViewType and onCreateViewHolder must agree on them.
         */
        private const val TYPE_LOADING = 0
        private const val TYPE_ERROR = 1
        private const val TYPE_EMPTY = 2
        private const val TYPE_PUBLISHER = 3
    }

    private var decorations: List<RecyclerView.ItemDecoration> = listOf()

    init {
        setEnabled(true)
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Only four item classes are supported. Any other item throws here, and an unknown type
        // throws in onCreateViewHolder.
        return when (item) {
            is ProgressItem -> TYPE_LOADING
            is ErrorItem -> TYPE_ERROR
            is CommentItem -> TYPE_EMPTY
            is PublisherItem -> TYPE_PUBLISHER
            else -> throw RuntimeException("Not support item $item")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> = when (viewType) {
        // The loading holder is the only one built without the subject, so it emits no events.
        TYPE_LOADING -> ProgressViewHolder(parent, R.layout.share_item_loading)
        TYPE_ERROR -> ErrorViewHolder(parent, R.layout.share_item_error, subject)
        TYPE_EMPTY -> MessageViewHolder(parent, R.layout.share_item_empty, subject)
        TYPE_PUBLISHER -> PublisherViewHolder(parent, R.layout.followpublisher_item_publisher, requestOptions, glide, subject)
        else -> throw RuntimeException("Not support type $viewType")
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Decorations built before attach, when recyclerView was null and adding did nothing, are
        // added here.
        addDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // After release the decorations are left in place; onDestroy releases the adapter before
        // detaching it.
        if (!isReleased) {
            removeDecorations()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    fun updateDecorations(context: Context, themeConfig: ThemeConfig2?) {
        val resources = context.resources
        val dp1 = resources.getDimensionPixelSize(R.dimen.dividerSmall)
        val padding = resources.getDimensionPixelSize(R.dimen.paddingNormal)
        val divider = Divider(
                height = dp1,
                paddingLeftRight = padding,
                color = themeConfig?.label.singleColorOf(),
                bgColor = themeConfig?.elevation.strokeColorOf())
        // Old decorations are removed before the list is replaced. Otherwise the previous dividers
        // would stay attached with no reference left to remove them.
        removeDecorations()
        // There is a single decoration: a horizontal divider in the theme colors, tied to
        // PublisherItem through the provider.
        decorations = listOf(
                HorizontalDividerDecoration(divider, false, ClassDecorationProvider(PublisherItem::class.java))
        )
        addDecorations()
    }

    private fun addDecorations() {
        decorations.forEach {
            // recyclerView is null while the adapter is not attached, so these calls do nothing
            // then.
            recyclerView?.addItemDecoration(it)
        }
    }

    private fun removeDecorations() {
        decorations.forEach {
            recyclerView?.removeItemDecoration(it)
        }
    }
}
