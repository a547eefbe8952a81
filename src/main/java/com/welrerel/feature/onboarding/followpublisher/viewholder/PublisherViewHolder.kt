/*
 * Binds a PublisherItem to a row that shows the publisher's name, avatar and a check mark. When
 * the row is tapped, it emits a FollowRequest on the shared event subject. Binding is incremental:
 * setItem compares the incoming item with the one already bound and updates only the views whose
 * source data changed. So rebinding with only a new selection skips the HTML formatting and the
 * image load.
 */
package com.welrerel.feature.onboarding.followpublisher.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import binding.ViewBinder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.feature.onboarding.followpublisher.event.FollowRequest
import com.welrerel.feature.onboarding.followpublisher.item.PublisherItem
import com.zalo.news.R
import io.reactivex.subjects.Subject

class PublisherViewHolder(
        parent: ViewGroup,
        layoutId: Int,
        private val requestOptions: RequestOptions,
        private val eventSubject: Subject<Any>,
        private val glide: RequestManager) : ItemViewHolder<PublisherItem>(parent, layoutId) {

    private val avatarView: ImageView by ViewBinder.bindView(this, R.id.bookmarkzone_iv_avatar)

    private val nameView: TextView by ViewBinder.bindView(this, com.welrerel.R.id.bookmarkzone_iv_name)

    private val checkView: View by ViewBinder.bindView(this, com.welrerel.R.id.followpublisher_iv_checked)

    init {
        // A tap before any item is bound emits nothing, because sendFollowRequest reads the
        // nullable item.
        itemView.setOnClickListener { sendFollowRequest() }
    }

    private fun sendFollowRequest() {
        item?.apply { this@PublisherViewHolder.eventSubject.onNext(FollowRequest(id = publisher.id)) }
    }

    override fun setItem(item: PublisherItem) {
        val oldItem = this.item
        val newPublisher = item.publisher

        // A null oldItem means this is the first bind, so every view is set. For example, if the
        // name and icon stay the same but selected goes from false to true, only checkView is
        // updated.
        if (oldItem == null || oldItem.publisher.name != newPublisher.name) {
            nameView.text = TextFormatter.formatHtml(newPublisher.name)
        }

        if (oldItem == null || oldItem.publisher.icon != newPublisher.icon) {
            glide.load(newPublisher.icon)
                    .apply(requestOptions)
                    .into(avatarView)
        }

        if (oldItem == null || oldItem.selected != item.selected) {
            // INVISIBLE rather than GONE keeps the check view's space in the layout, so the row
            // does not shift.
            checkView.visibility = if (item.selected) View.VISIBLE else View.INVISIBLE
        }

        // Called last, so this.item still held the previous item when oldItem was read above.
        super.setItem(item)
    }
}
