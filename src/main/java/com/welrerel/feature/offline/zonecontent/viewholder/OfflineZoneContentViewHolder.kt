/*
 * Binds an OfflineZoneContentItem to a list row: title, publisher label, author text, video badge,
 * cover image and theme colours. Clicks emit a ContentPosition on the shared event subject for
 * whoever listens upstream. setItem compares each field with the previously bound item and touches
 * only the views whose value changed, so a theme-only rebind does not reload the cover or reset
 * the text. The comparisons read this.item before super.setItem(item) is called at the end.
 */
package com.welrerel.feature.offline.zonecontent.viewholder

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.getBackgroundColor
import com.welrerel.app.theme.getHintColor
import com.welrerel.app.theme.getTitleColor
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.feature.offline.zonecontent.item.OfflineZoneContentItem
import com.welrerel.feature.zonecontenttab.event.ContentPosition
import com.zalo.news.R as NewsR
import io.reactivex.subjects.Subject

class OfflineZoneContentViewHolder(
    parent: ViewGroup,
    layoutId: Int,
    private val coverOptions: RequestOptions,
    private val glide: RequestManager,
    private val eventSubject: Subject<Any>
) :
    ItemViewHolder<OfflineZoneContentItem>(parent, layoutId) {

    private val titleTv: TextView = itemView.findViewById(NewsR.id.content_tv_title)
    private val publisherTv: TextView = itemView.findViewById(NewsR.id.content_tv_publisher)
    private val timeTv: TextView = itemView.findViewById(NewsR.id.content_tv_time)
    private val commentTv: TextView = itemView.findViewById(R.id.content_tv_comment)
    private val coverImg: ImageView = itemView.findViewById(R.id.content_iv_cover)
    private val videoImg: ImageView = itemView.findViewById(R.id.content_iv_video)

    init {
        itemView.setOnClickListener {
            dispatchClick()
        }
        // The comment counter is hidden for every offline row.
        commentTv.visibility = View.GONE
    }

    private fun dispatchClick() {
        // Clicks before any item is bound are ignored. Since anchor is always null, the emitted
        // position is the adapter position.
        val item = this.item ?: return
        eventSubject.onNext(ContentPosition(item.content, item.source, item.anchor ?: adapterPosition))
    }

    override fun setItem(item: OfflineZoneContentItem) {
        val oldItem = this.item
        val content = item.content
        val action = item.options
        if (oldItem == null || oldItem.content.title != content.title) titleTv.text = TextFormatter.format(content.title)
        if (oldItem == null || oldItem.imageWidth != item.imageWidth) {
            // The title size in sp is taken from the item's imageWidth value; for example, 16f
            // gives a 16sp title.
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.imageWidth)
            if (oldItem != null && oldItem.content.title == content.title) titleTv.requestLayout()
        }
        if (oldItem == null || oldItem.content.publisherName != content.publisherName) publisherTv.text = itemView.context.getString(R.string.lbPublisher1, content.publisherName)
        if (oldItem == null || oldItem.author != item.author) timeTv.text = item.author
        if (oldItem == null || oldItem.content.hasVideo != content.hasVideo) videoImg.visibility = if (content.hasVideo) View.VISIBLE else View.GONE
        // The cover reloads when the URL list or the local file changes. With no first cover, or
        // an empty one, a placeholder drawable is shown. Otherwise the local file is the main
        // request and the first remote cover loads as its thumbnail, both with the same request
        // options.
        if (oldItem == null || oldItem.covers != item.covers || oldItem.file != item.file) {
            val cover = item.covers.firstOrNull()
            if (cover.isNullOrEmpty()) {
                glide.load(R.drawable.bg_no_img)
                    .apply(coverOptions)
                    .into(coverImg)
            } else {
                glide.load(item.file)
                    .thumbnail(glide.load(cover).apply(coverOptions))
                    .apply(coverOptions)
                    .into(coverImg)
            }
        }
        // Colours are compared through the options, which may be null on either side; a
        // RoundMaskImageView also gets the background colour.
        if (oldItem == null || oldItem.options.getBackgroundColor() != action.getBackgroundColor()) {
            itemView.setBackgroundColor(action.getBackgroundColor())
            if (coverImg is RoundMaskImageView) coverImg.setColor(action.getBackgroundColor())
        }
        if (oldItem == null || oldItem.options.getTitleColor() != action.getTitleColor()) titleTv.setTextColor(action.getTitleColor())
        if (oldItem == null || oldItem.options.getHintColor() != action.getHintColor()) {
            publisherTv.setTextColor(action.getHintColor())
            timeTv.setTextColor(action.getHintColor())
        }
        super.setItem(item)
    }
}
