/*
 * Binds a ZoneItem row: it loads the publisher icon with Glide, shows the publisher name, and
 * styles the row, title and button text from the item's BlockStyle through TagStyles. Each part is
 * updated only on the first bind or when its value differs from the previously bound item.
 * super.setItem runs last, so item still holds the old row during the comparisons. A tap on the
 * button pushes a PublisherEvent into the shared event subject.
 */
package com.welrerel.feature.blockzone.blockzone.c

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import binding.bindView
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.TagStyles
import com.welrerel.app.theme.getFillColor
import com.welrerel.app.theme.getTextColor
import com.welrerel.app.theme.hasStrokeChanged
import com.welrerel.feature.blockzone.blockzone.a.PublisherEvent
import com.welrerel.feature.blockzone.blockzone.b.ZoneItem

class ZoneViewHolder(
        parent: ViewGroup,
        layoutId: Int,
        private val publisherRequestOptions: RequestOptions,
        private val glide: RequestManager,
        private val eventSubject: io.reactivex.subjects.Subject<Any>
) : ItemViewHolder<ZoneItem>(parent, layoutId) {

    private val avatarView: ImageView by bindView(R.id.blockzone_blockzone_iv_avatar)
    private val titleView: TextView by bindView(R.id.blockzone_blockzone_tv_title)
    private val addButton: View by bindView(R.id.blockzone_blockzone_fl_remove1)
    private val addTextView: TextView by bindView(R.id.blockzone_blockzone_tv_remove)

    init {
        addButton.setOnClickListener { emitRemoveEvent() }
    }

    private fun emitRemoveEvent() {
        // Taps that arrive before any item is bound are ignored.
        val item = this@ZoneViewHolder.item ?: return
        eventSubject.onNext(PublisherEvent(publisher = item.publisher))
    }

    override fun setItem(item: ZoneItem) = with(itemView) {
        val old = this@ZoneViewHolder.item
        val (publisher, icon, itemBlockZone) = item

        if (old == null || old.icon != icon) {
            // An empty icon URL hides the avatar and clears its Glide request, so a recycled view
            // does not keep the previous publisher's image.
            if (icon.isEmpty()) {
                avatarView.visibility = View.GONE
                glide.clear(avatarView)
            } else {
                avatarView.visibility = View.VISIBLE
                glide.load(icon).apply(publisherRequestOptions).into(avatarView)
            }
        }

        // Only the name is compared, so changes to other publisher fields leave the title
        // untouched.
        if (old == null || old.publisher.name != publisher.name) {
            titleView.text = publisher.name
        }

        if (old == null || TagStyles.resolveTextColor(old.itemBlockZone) != TagStyles.resolveTextColor(itemBlockZone)) {
            setBackgroundColor(TagStyles.resolveTextColor(itemBlockZone))
        }
        if (old == null || TagStyles.resolveFillColor(old.itemBlockZone) != TagStyles.resolveFillColor(itemBlockZone)) {
            titleView.setTextColor(TagStyles.resolveFillColor(itemBlockZone))
        }
        if (old == null || TagStyles.resolveIconColor(old.itemBlockZone) != TagStyles.resolveIconColor(itemBlockZone)) {
            addTextView.setTextColor(TagStyles.resolveIconColor(itemBlockZone))
        }
        // The outline drawable is rebuilt only when hasStrokeChanged reports a difference, not on
        // every bind.
        if (old == null || TagStyles.hasStrokeChanged(old.itemBlockZone, itemBlockZone)) {
            addTextView.background = TagStyles.createTagOutline(itemBlockZone, context)
        }
        super.setItem(item)
    }

}
