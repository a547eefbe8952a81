/*
 * Adapter for a comment list that mixes shimmer placeholders, a loading row and comment rows. It
 * maps each item class to a fixed view type and each type to its view holder. Comment holders
 * share the adapter's subject, the avatar options and request options built once per adapter.
 * Divider decorations are kept in a field. They are added when the adapter attaches, removed on
 * detach unless the adapter is released, and rebuilt from theme colors by updateDecorations, which
 * removes the old set before adding the new one.
 */
package com.welrerel.feature.usercomment

import android.content.Context
import android.graphics.drawable.Drawable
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
import com.welrerel.app.theme.ShadowStyles.resolveCenterColor
import com.welrerel.app.theme.singleColorOf
import com.welrerel.item.ProgressItem
import com.welrerel.viewholder.ProgressViewHolder
import com.welrerel.viewholder.ShimmerViewHolder
import com.welrerel.feature.usercomment.item.CommentItem
import com.welrerel.feature.usercomment.viewholder.CommentViewHolder
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem

class CommentAdapter(
        private val avatarRequestOptions: RequestOptions,
        placeholderImage: Drawable,
        private val placeholderNoImage: Drawable,
        private val glide: RequestManager
) : BaseDiffAdapter() {
    /**
     * Built once, so every comment holder shares the same placeholder options; dontAnimate turns
     * off Glide's load transition.
     */
    private val requestOptions = RequestOptions().placeholder(placeholderImage).dontAnimate()
    /**
     * Empty until updateDecorations runs, so attaching before then adds no dividers.
     */
    private var decorations: List<RecyclerView.ItemDecoration> = emptyList()

    init {
        setEnabled(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * Type numbers must match the cases in createItemViewHolder. For example, a ProgressItem
     * yields 1, which creates a ProgressViewHolder. Any other item class throws.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is PromoZoneItem -> 0
            is ProgressItem -> 1
            is CommentItem -> 2
            else -> throw RuntimeException("Not support item ${getItem(position)}")
        }
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> {
        return when (viewType) {
            0 -> ShimmerViewHolder(parent, R.layout.zonecontenttab_item_article_shimmer_small)
            1 -> ProgressViewHolder(parent, R.layout.share_item_loading)
            2 -> CommentViewHolder(
                    parent, R.layout.usercomment_item_comment,
                    avatarRequestOptions, requestOptions, placeholderNoImage, glide, subject)
            else -> throw RuntimeException("Not support type $viewType")
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        addDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Once the adapter is released, the decorations are left on the RecyclerView.
        if (!isReleased) {
            removeDecorations()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    fun updateDecorations(context: Context, theme: ThemeConfig2?) {
        val resources = context.resources
        val dividerSmall = resources.getDimensionPixelSize(R.dimen.dividerSmall)
        val paddingNormal = resources.getDimensionPixelSize(R.dimen.paddingNormal)
        val color = theme?.label.singleColorOf()
        val bgColor = resolveCenterColor(theme?.header)
        // Removes the previous set first, so repeated theme updates do not stack dividers.
        removeDecorations()
        // Holds a single small horizontal divider with normal padding, drawn in the label color
        // over the header's center color. CommentItem's class is passed to ClassDecorationProvider
        // as its callback.
        decorations = listOf(
                HorizontalDividerDecoration(Divider(dividerSmall, paddingNormal, color, bgColor),
                        reverseLayout = false,
                        callback = ClassDecorationProvider(CommentItem::class.java))
        )
        addDecorations()
    }

    private fun addDecorations() {
        // recyclerView may be null while detached, and then nothing is added; the list is kept for
        // the next attach.
        decorations.forEach { recyclerView?.addItemDecoration(it) }
    }

    private fun removeDecorations() {
        decorations.forEach { recyclerView?.removeItemDecoration(it) }
    }

    companion object
}
