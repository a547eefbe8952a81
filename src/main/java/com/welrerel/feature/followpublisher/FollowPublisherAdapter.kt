/*
 * Adapter that maps four ListItem classes to their view holders and hands its event subject to the
 * interactive ones, which is how row taps reach the activity. It also owns a themed horizontal
 * divider that ClassDecorationProvider limits to PublisherItem rows. The current decoration list
 * is kept so the same instances can be removed before they are replaced or when the adapter
 * detaches, and added again when it attaches.
 */
package com.welrerel.feature.followpublisher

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
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.ShadowStyles.resolveCenterColor
import com.welrerel.app.theme.singleColorOf
import com.welrerel.feature.followpublisher.item.PublisherItem
import com.welrerel.feature.followpublisher.viewholder.PublisherViewHolder
import com.welrerel.item.CommentItem
import com.welrerel.item.ErrorItem
import com.welrerel.item.ProgressItem
import com.welrerel.viewholder.ErrorViewHolder
import com.welrerel.viewholder.MessageViewHolder
import com.welrerel.viewholder.ProgressViewHolder

class FollowPublisherAdapter(private val _PublisherRequestOptions: com.bumptech.glide.request.RequestOptions,
                             private val _Glide: com.bumptech.glide.RequestManager) : BaseDiffAdapter() {

    companion object

    /**
     * Empty until applyDecorations runs; it holds the exact instances added so they can be removed
     * later.
     */
    private var decorations: List<RecyclerView.ItemDecoration> = listOf()

    init {
        setEnabled(true)
    }

    fun applyDecorations(context: Context, themeConfig: ThemeConfig2?) {
        val resources = context.resources
        val dividerHeight = resources.getDimensionPixelSize(R.dimen.dividerSmall)
        val dividerPadding = resources.getDimensionPixelSize(R.dimen.paddingNormal)
        val dividerColor = themeConfig?.label.singleColorOf()
        val centerColor = resolveCenterColor(themeConfig?.header)
        // Removing the old decorations first keeps repeated theme updates from stacking dividers.
        // Before attachment, recyclerView is null, so nothing is added here and
        // onAttachedToRecyclerView adds them later.
        removeDecorations()
        decorations = listOf(HorizontalDividerDecoration(
                Divider(dividerHeight, dividerPadding, dividerColor, centerColor),
                false,
                ClassDecorationProvider(PublisherItem::class.java)
        ))
        addDecorations()
    }

    /**
     * These numbers must match the cases in onCreateViewHolder; an item of any other class throws.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is ProgressItem -> 0
            is CommentItem -> 1
            is ErrorItem -> 2
            is PublisherItem -> 3
            else -> throw RuntimeException("Not support item $item")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> {
        return when (viewType) {
            // The progress holder gets no subject, so it emits no events.
            0 -> ProgressViewHolder(parent, R.layout.share_item_loading)
            1 -> MessageViewHolder(parent, R.layout.share_item_empty, subject)
            2 -> ErrorViewHolder(parent, R.layout.share_item_error, subject)
            3 -> PublisherViewHolder(parent, R.layout.followpublisher_item_publisher, _PublisherRequestOptions, _Glide, subject)
            else -> throw RuntimeException("Not support type $viewType")
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        addDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Once release() has run, the decorations stay; otherwise they are removed so a later
        // re-attach does not add them twice.
        if (!isReleased) {
            removeDecorations()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private fun addDecorations() {
        // recyclerView is null while detached, and the call is then a no-op.
        decorations.forEach { recyclerView?.addItemDecoration(it) }
    }

    private fun removeDecorations() {
        decorations.forEach { recyclerView?.removeItemDecoration(it) }
    }

}
