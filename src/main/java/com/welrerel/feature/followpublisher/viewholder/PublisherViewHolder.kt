/*
 * Binds a PublisherItem to a publisher row and turns taps into events on a shared subject. A tap
 * on the add button emits a FollowPublisherAction, unless a request is sending. A tap on the row
 * emits a ViewPublisherAction. setItem compares the new item with the previously bound one and
 * touches only the views whose inputs changed, so rebinding an equal item does nothing. The follow
 * button shows a label and icon when idle and a progress view while sending, coloured from the
 * item's button style.
 */
package com.welrerel.feature.followpublisher.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.view.CheckedFrameLayout
import com.welrerel.app.view.ProgressView
import com.welrerel.feature.followpublisher.event.FollowPublisherAction
import com.welrerel.feature.followpublisher.event.ViewPublisherAction
import com.welrerel.feature.followpublisher.item.PublisherItem
import io.reactivex.subjects.Subject
import com.welrerel.app.theme.fillColorOf
import com.welrerel.app.theme.hasOutlineChanged
import com.welrerel.app.theme.hasTextChanged
import com.welrerel.app.theme.outlineCheckedIcon
import com.welrerel.app.theme.outlineDisabledColor
import com.welrerel.app.theme.outlineFillColor
import com.welrerel.app.theme.outlineSelector
import com.welrerel.app.theme.outlineStrokeColor
import com.welrerel.app.theme.strokeColorOf

class PublisherViewHolder(parent: ViewGroup,
                          layoutId: Int,
                          private val _PublisherRequestOptions: RequestOptions,
                          private val _Glide: RequestManager,
                          private val _EventSubject: Subject<Any>
) : ItemViewHolder<PublisherItem>(parent, layoutId) {
    /**
     * Each view property calls findViewById on every access instead of caching the view.
     */
    internal val mRootView: View
            get() = itemView.findViewById(R.id.publisher_ll_container)
    internal val mAvatarView: ImageView
            get() = itemView.findViewById(R.id.publisher_iv_avatar)
    internal val mTitleView: TextView
            get() = itemView.findViewById(R.id.publisher_tv_title)
    internal val mAddButton: View
            get() = itemView.findViewById(R.id.publisher_fl_add1)
    internal val mAddLayout: CheckedFrameLayout
            get() = itemView.findViewById(R.id.publisher_fl_add)
    internal val mAddView: TextView
            get() = itemView.findViewById(R.id.publisher_tv_add)
    internal val mProgressView: View
        get() = itemView.findViewById(com.zalo.news.R.id.follow_pv_sending)

    /**
     * Skipped while the item is sending, so repeated taps emit nothing extra; the action carries
     * the item's current following flag.
     */
    private fun dispatchFollow() {
        val itemViewState = item ?: return
        if (itemViewState.sending) return

        _EventSubject.onNext(FollowPublisherAction(itemViewState.publisher, itemViewState.following))
    }

    private fun dispatchView() {
        val item = this.item ?: return

        _EventSubject.onNext(ViewPublisherAction(item.publisher))
    }

    /**
     * Listeners are attached once per holder and read the bound item at click time, so they do
     * nothing before the first bind.
     */
    init {
        mAddButton.setOnClickListener {
            dispatchFollow()
        }
        mRootView.setOnClickListener {
            dispatchView()
        }
    }

    // Only views whose backing values changed since the previous bind are updated
    override fun setItem(item: PublisherItem) {
        // this.item still holds the previous bind until super.setItem runs at the end, so every
        // check below compares against it; a null old item forces a full bind.
        val oldItem = this.item
        val publisher = item.publisher
        val colors = item.colors
        val style = item.style

        if (oldItem == null || oldItem.publisher.icon != publisher.icon) {
            // A null or empty icon hides the avatar and clears its Glide request, so a recycled
            // row does not keep the previous publisher's image.
            if (publisher.icon.isNullOrEmpty()) {
                mAvatarView.visibility = View.GONE
                _Glide.clear(mAvatarView)
            } else {
                mAvatarView.visibility = View.VISIBLE
                _Glide.load(publisher.icon)
                        .apply(_PublisherRequestOptions)
                        .into(mAvatarView)
            }
        }

        if (oldItem == null || oldItem.publisher.name != publisher.name) {
            mTitleView.text = publisher.name
        }

        if (oldItem == null || oldItem.following != item.following) {
            mAddLayout.isChecked = item.following
        }


        // Example: when sending goes from false to true, the label becomes INVISIBLE (it keeps its
        // space) and the progress view appears; the reverse restores the label.
        if ((oldItem == null || oldItem.sending != item.sending)) {
            mAddView.visibility = if (item.sending) View.INVISIBLE else View.VISIBLE
            mProgressView.visibility = if (item.sending) View.VISIBLE else View.INVISIBLE
        }

        // Label text and icons change only while idle; a following row clears the text here and
        // gets its checked icon from a later step.
        if ((oldItem == null || oldItem.following != item.following || oldItem.sending != item.sending) && !item.sending) {
            if (item.following) {
                mAddView.text = ""
            } else {
                mAddView.setText(R.string.lbFollowPublisher)
                mAddView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }

        if (oldItem == null || oldItem.colors.strokeColorOf() != colors.strokeColorOf()) {
            itemView.setBackgroundColor(colors.strokeColorOf())
        }

        if (oldItem == null || oldItem.colors.fillColorOf() != colors.fillColorOf()) {
            mTitleView.setTextColor(colors.fillColorOf())
        }

        // The button background is rebuilt only when the outline part of the style differs.
        if (oldItem == null || hasOutlineChanged(oldItem.style, style)) {
            mAddLayout.background = outlineSelector(style, itemView.context)
        }

        // Runs again when sending ends, so the label takes the current style colour even if the
        // style changed mid-request.
        if ((oldItem == null || oldItem.sending != item.sending || outlineStrokeColor(oldItem.style) != outlineStrokeColor(style)) && !item.sending) {
            mAddView.setTextColor(outlineStrokeColor(style))
        }

        if ((oldItem == null || oldItem.following != item.following || oldItem.sending != item.sending || hasTextChanged(oldItem.style, style)) && !item.sending) {
            if (item.following) {
                mAddView.setCompoundDrawablesWithIntrinsicBounds(outlineCheckedIcon(style, itemView.context), null, null, null)
            }
        }

        // While sending, the progress stroke uses the disabled outline colour for a following row
        // and the fill colour otherwise; each step runs only for its own value of following.
        if ((oldItem == null || oldItem.following != item.following || oldItem.sending != item.sending || outlineDisabledColor(oldItem.style) != outlineDisabledColor(style)) && item.sending && item.following) {
            (mProgressView as? ProgressView)?.strokeColor = outlineDisabledColor(style)
        }

        if ((oldItem == null || oldItem.following != item.following || oldItem.sending != item.sending || outlineFillColor(oldItem.style) != outlineFillColor(style)) && item.sending && !item.following) {
            (mProgressView as? ProgressView)?.strokeColor = outlineFillColor(style)
        }

        // Must stay last, so that every comparison above reads the old item.
        super.setItem(item)

    }
}
