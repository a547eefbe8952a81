/*
 * Builds the view holders for a channel tab's content list, mapping each of four item classes to
 * one view type and back, and owns the divider decorations drawn under those items. The
 * decorations live in a list that is added to the RecyclerView on attach, or whenever
 * applyDecorations replaces it, and removed on detach or just before a replacement, so the old
 * dividers are not left behind.
 */
package com.welrerel.feature.channel.content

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
import com.welrerel.di.AppComponent
import com.welrerel.feature.channel.content.item.HeaderItem
import com.welrerel.feature.channel.content.viewholder.HeaderViewHolder
import com.welrerel.feature.content.item.ImageItem
import com.welrerel.feature.content.item.TextItem
import com.welrerel.feature.content.item.VideoItem
import com.welrerel.feature.content.viewholder.ContentImageHolder
import com.welrerel.feature.content.viewholder.ContentTextHolder
import com.welrerel.feature.content.viewholder.VideoViewHolder
import javax.inject.Inject

/**
 * component is used only for field injection in init; glide is handed on to the image and video
 * holders.
 */
class TabContentAdapter(component: AppComponent, private val glide: RequestManager) : BaseDiffAdapter() {
    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_TEXT = 1
        const val TYPE_IMAGE = 2
        const val TYPE_VIDEO = 3
    }

    @Inject
    lateinit var placeholderImage: Drawable
    @Inject
    lateinit var placeholderNoImage: Drawable
    @Inject
    lateinit var placeholderVideo: Drawable

    /**
     * Starts empty, so attaching and detaching do nothing until applyDecorations has run once.
     */
    private var decorations: List<RecyclerView.ItemDecoration> = emptyList()

    private val requestOptions: RequestOptions

    init {
        component.inject(this)
        // Injection has to run first because the options read the injected placeholderVideo, and
        // reading a lateinit field before it is set throws.
        requestOptions = RequestOptions().placeholder(placeholderVideo).dontAnimate()
        setEnabled(true)
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Any other ListItem subclass throws here, so a new item kind needs a constant, a branch
        // here and a branch in onCreateViewHolder.
        return when (item) {
            is HeaderItem -> TYPE_HEADER
            is TextItem -> TYPE_TEXT
            is ImageItem -> TYPE_IMAGE
            is VideoItem -> TYPE_VIDEO
            else -> throw RuntimeException("Not support item $item")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<out ListItem> = when (viewType) {
        TYPE_HEADER -> HeaderViewHolder(parent, R.layout.channel_item_header)
        TYPE_TEXT -> ContentTextHolder(parent, R.layout.content_item_text)
        // Only the image and video holders receive glide and subject, so only they can push click
        // events into subject.
        TYPE_IMAGE -> ContentImageHolder(parent, R.layout.content_item_image, placeholderImage, placeholderNoImage, glide, subject)
        TYPE_VIDEO -> VideoViewHolder(parent, R.layout.content_item_video, requestOptions, glide, subject)
        else -> throw RuntimeException("Not support type $viewType")
    }

    fun applyDecorations(context: Context, decorationColor: Int) {
        val padding = context.resources.getDimensionPixelSize(R.dimen.paddingContentVertical)
        // The old decorations must come off before the list is swapped, because afterwards those
        // instances can no longer be reached to remove them.
        detachDecorations()
        // A single divider decoration covers all four item classes, using the
        // paddingContentVertical dimension and the given color.
        decorations = listOf(HorizontalDividerDecoration(Divider(padding, null, decorationColor, null), false,
        ClassDecorationFilter(arrayOf(HeaderItem::class.java, TextItem::class.java, ImageItem::class.java, VideoItem::class.java))))
        attachDecorations()
    }

    // decorates every item whose class is in the list, whatever item follows it
    internal class ClassDecorationFilter(types: Array<Class<*>>) : ClassDecorationProvider(types) {
        override fun accept(item: ListItem, next: ListItem?): Boolean = matches(item)
    }

    private fun attachDecorations() {
        // recyclerView is null-checked, so before attachment this does nothing and the stored list
        // is added later by onAttachedToRecyclerView.
        decorations.forEach { recyclerView?.addItemDecoration(it) }
    }

    private fun detachDecorations() {
        decorations.forEach { recyclerView?.removeItemDecoration(it) }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachDecorations()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (!isReleased) {
            detachDecorations()
        }
        super.onDetachedFromRecyclerView(recyclerView)
    }
}
