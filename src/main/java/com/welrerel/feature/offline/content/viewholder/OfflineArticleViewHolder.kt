/*
 * Binds a ContentItem to an offline article row: title, publisher label and icon, time, optional
 * description, and colours taken from the item's extras through ShadowStyles. setItem compares
 * each field with the previously bound item and touches only the views whose inputs changed, so
 * re-binding the same item costs little. The base class's setItem is called last, which keeps the
 * old item readable through this.item during the comparisons. Taps on the publisher icon or name
 * push a PlaceholderParams onto the shared eventSubject for whoever subscribes to it.
 */
package com.welrerel.feature.offline.content.viewholder

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import binding.ViewBinder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.theme.resolveEndColor
import com.welrerel.app.theme.resolveStartColor
import com.welrerel.feature.content.params.PlaceholderParams
import com.welrerel.feature.offline.content.items.ContentItem
import com.zalo.news.R
import io.reactivex.subjects.Subject

/**
 * Holder for one article row; the RequestOptions passed in are applied to every publisher icon
 * load.
 */
class OfflineArticleViewHolder(parent: ViewGroup,
                               type: Int,
                               private val publisherRequestOptions: RequestOptions,
                               private val glide: RequestManager,
                               private val eventSubject: Subject<Any>) : ItemViewHolder<ContentItem>(parent, type) {
    private val titleView by ViewBinder.bindView<TextView>(this, R.id.content_tv_title)
    private val publisherIconView by ViewBinder.bindView<ImageView>(this, com.welrerel.R.id.content_iv_publisher)
    private val publisherView by ViewBinder.bindView<TextView>(this, R.id.content_tv_publisher)
    private val timeView by ViewBinder.bindView<TextView>(this, R.id.content_tv_time)
    private val descView by ViewBinder.bindView<TextView>(this, com.welrerel.R.id.content_tv_desc)
    private val publisherFollowButton by ViewBinder.bindView<View>(this, R.id.publisher_fl_follow1)

    /**
     * Both publisher views send the same event, and the follow button is always hidden in this
     * offline row.
     */
    init {
        publisherIconView.setOnClickListener { publishOpenEvent() }
        publisherView.setOnClickListener { publishOpenEvent() }
        publisherFollowButton.setVisibility(View.GONE)
    }

    private fun publishOpenEvent() {
        eventSubject.onNext(PlaceholderParams())
    }

    /**
     * Each block below runs when there is no previous item (first bind) or when its own input
     * differs from the previous item's.
     */
    override fun setItem(item: ContentItem) {
        // Still the previously bound item here, because super.setItem(item) only runs at the end
        // of this method.
        val oldItem = this.item
        val content = item.content
        val extra = item.extras
        if (oldItem == null || oldItem.content.title != content.title) {
            titleView.text = TextFormatter.format(content.title)
        }
        if (oldItem == null || oldItem.offsetX != item.offsetX) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.offsetX)
            // Setting new text already lays the view out again, so an explicit requestLayout is
            // needed only when the title is unchanged and only the size moved.
            if (this.item?.content?.title == content.title) {
                titleView.requestLayout()
            }
        }
        if (oldItem == null || oldItem.content.publisherName != content.publisherName) {
            publisherView.text = itemView.context.getString(com.welrerel.R.string.lbPublisher1, content.publisherName)
        }
        if (oldItem == null || oldItem.time != item.time) {
            timeView.text = item.time
        }
        if (oldItem == null || oldItem.content.description != content.description) {
            // A null or empty description hides the view and skips setting text, so the next block
            // also skips sizing it.
            if (content.description.isNullOrEmpty()) {
                descView.setVisibility(View.GONE)
            } else {
                descView.setVisibility(View.VISIBLE)
                descView.text = TextFormatter.format(content.description)
            }
        }
        // Size is reapplied when the description changes too, since the view may have just been
        // made visible with new text.
        if (oldItem == null || oldItem.content.description != content.description || oldItem.offsetY != item.offsetY) {
            if (!content.description.isNullOrEmpty()) {
                descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.offsetY)
                if (oldItem != null && oldItem.content.description == content.description) {
                    descView.requestLayout()
                }
            }
        }
        if (oldItem == null || oldItem.content.publisherIcon != content.publisherIcon) {
            glide.load(content.publisherIcon).apply(publisherRequestOptions).into(publisherIconView)
        }
        // Center colour fills the row background, start colour tints title and description, and
        // end colour tints publisher and time.
        if (oldItem == null || ShadowStyles.resolveCenterColor(oldItem.extras) != ShadowStyles.resolveCenterColor(extra)) {
            itemView.setBackgroundColor(ShadowStyles.resolveCenterColor(extra))
        }
        if (oldItem == null || ShadowStyles.resolveStartColor(oldItem.extras) != ShadowStyles.resolveStartColor(extra)) {
            titleView.setTextColor(ShadowStyles.resolveStartColor(extra))
            descView.setTextColor(ShadowStyles.resolveStartColor(extra))
        }
        if (oldItem == null || ShadowStyles.resolveEndColor(oldItem.extras) != ShadowStyles.resolveEndColor(extra)) {
            publisherView.setTextColor(ShadowStyles.resolveEndColor(extra))
            timeView.setTextColor(ShadowStyles.resolveEndColor(extra))
        }
        super.setItem(item)
    }
}
