/*
 * Maps progress, error, comment and publisher list items to view types and view holders, and keeps
 * a horizontal divider decoration scoped to PublisherItem rows. applyDecorations builds that
 * divider from resource sizes and theme colors, then swaps it onto the attached RecyclerView. The
 * attach and detach callbacks add and remove whatever is in itemDecorations, so that list should
 * only be replaced between a remove and an add, as applyDecorations does.
 */
package com.welrerel.feature.publisher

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
import com.welrerel.feature.publisher.item.PublisherItem
import com.welrerel.feature.publisher.viewholder.PublisherViewHolder
import com.welrerel.item.CommentItem
import com.welrerel.item.ErrorItem
import com.welrerel.item.ProgressItem
import com.welrerel.viewholder.ErrorViewHolder
import com.welrerel.viewholder.MessageViewHolder
import com.welrerel.viewholder.ProgressViewHolder
import com.welrerel.app.theme.singleColorOf

class PublisherAdapter(
        private val requestOptions: RequestOptions,
        private val glide: RequestManager
) : BaseDiffAdapter() {

    /**
     * Holds the decorations currently added to the RecyclerView; addDecorations and
     * removeDecorations both iterate it.
     */
    private var itemDecorations: List<RecyclerView.ItemDecoration> = listOf()

    init {
        setEnabled(true)
    }

    fun applyDecorations(context: Context, themeConfig: ThemeConfig2?) {
        val res = context.resources
        val dividerSize = res.getDimensionPixelSize(R.dimen.dividerSmall)
        val dividerMargin = res.getDimensionPixelSize(R.dimen.paddingNormal)
        val dividerColor = themeConfig?.label.singleColorOf()
        val dividerShadow = ShadowStyles.resolveCenterColor(themeConfig?.header)
        // Removal has to run before itemDecorations is reassigned, while the list still holds the
        // old divider objects; in the other order the old dividers would stay attached beside the
        // new ones.
        removeDecorations()
        itemDecorations = listOf(
                HorizontalDividerDecoration(
                        Divider(dividerSize, dividerMargin, dividerColor, dividerShadow),
                        false,
                        ClassDecorationProvider(PublisherItem::class.java)
                )
        )
        addDecorations()
    }

    /**
     * The numbers returned here must match the branches in onCreateViewHolder; for example a
     * PublisherItem yields 3, which becomes a PublisherViewHolder. Any other item class throws.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is ProgressItem -> 0
            is ErrorItem -> 1
            is CommentItem -> 2
            is PublisherItem -> 3
            else -> throw RuntimeException("Not support item " + item)
        }
    }

    /**
     * The error, message and publisher holders all receive the base adapter's subject; the
     * publisher holder also gets the Glide request manager and options passed to the constructor.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> {
        return when (viewType) {
            0 -> ProgressViewHolder(parent, R.layout.share_item_loading)
            1 -> ErrorViewHolder(parent, R.layout.share_item_error, subject)
            2 -> MessageViewHolder(parent, R.layout.share_item_empty, subject)
            3 -> PublisherViewHolder(parent, R.layout.publisher_item_publisher, requestOptions, glide, subject)
            else -> throw RuntimeException("Not support type " + viewType)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        addDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Decorations are removed only while isReleased is false, and before the base class
        // handles the detach.
        if (!isReleased) {
            removeDecorations()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }

    companion object {

    }

    /**
     * With no RecyclerView attached the safe call does nothing; onAttachedToRecyclerView calls
     * this again once one is attached.
     */
    private fun addDecorations() {
        itemDecorations.forEach {
            this.recyclerView?.addItemDecoration(it)
        }
    }

    private fun removeDecorations() {
        itemDecorations.forEach {
            this.recyclerView?.removeItemDecoration(it)
        }
    }
}
