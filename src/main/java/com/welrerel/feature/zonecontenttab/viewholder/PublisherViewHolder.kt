/*
 * Shows a PublisherItem as a row with an avatar, a title and a follow toggle, and turns taps into
 * events on the shared subject. A tap on the add button emits FollowPublisherAction unless a
 * request is already in flight. A tap anywhere else on the row emits ViewPublisherAction. setItem
 * compares the new item with the one bound before it and touches only the views whose inputs
 * changed; on the first bind there is no previous item, so every step runs. The label, icon and
 * progress colour each depend on both following and sending, so their conditions test both flags.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.view.CheckedFrameLayout
import com.welrerel.app.view.ProgressView
import com.welrerel.feature.followpublisher.event.FollowPublisherAction
import com.welrerel.feature.followpublisher.event.ViewPublisherAction
import com.welrerel.feature.followpublisher.item.PublisherItem
import io.reactivex.subjects.Subject
import binding.bindView
import com.welrerel.app.theme.createLayeredPillBackground
import com.welrerel.app.theme.createStrokedPillBackground
import com.welrerel.app.theme.differsInFillOrStroke
import com.welrerel.app.theme.differsInStroke
import com.welrerel.app.theme.fillColorOf
import com.welrerel.app.theme.hasOutlineChanged
import com.welrerel.app.theme.hasTextChanged
import com.welrerel.app.theme.outlineCheckedIcon
import com.welrerel.app.theme.outlineDisabledColor
import com.welrerel.app.theme.outlineFillColor
import com.welrerel.app.theme.outlineSelector
import com.welrerel.app.theme.outlineStrokeColor

class PublisherViewHolder constructor(
    parent: ViewGroup,
    layoutId: Int,
    private val _PublisherRequestOptions: RequestOptions,
    private val _Glide: RequestManager,
    private val _EventSubject: Subject<Any>
) : ItemViewHolder<PublisherItem>(parent, layoutId) {
    internal val mAvatarView: ImageView by bindView(R.id.publisher_iv_avatar)
    internal val mTitleView: TextView by bindView(R.id.publisher_tv_title)
    internal val mAddButton: View by bindView(R.id.publisher_fl_add1)
    internal val mAddLayout: CheckedFrameLayout by bindView(R.id.publisher_fl_add)
    internal val mAddView: CheckedTextView by bindView(R.id.publisher_tv_add)
    /**
     * Declared as a plain View; the colour steps below cast it to ProgressView and do nothing if
     * the layout holds another type.
     */
    internal val mProgressView: View by bindView(com.zalo.news.R.id.follow_pv_sending)

    init {
        mAddButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sendFollowEvent()
            }
        })
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sendUnfollowEvent()
            }
        })
    }

    private fun sendFollowEvent() {
        // Before the first bind there is no item, so taps are ignored.
        val item = this.item ?: return
        // While a request is pending, repeated taps emit nothing.
        if (item.sending) return
        // Carries the current following value, not the toggled one.
        _EventSubject.onNext(FollowPublisherAction(item.publisher, item.following))
    }

    private fun sendUnfollowEvent() {
        val item = this.item ?: return
        _EventSubject.onNext(ViewPublisherAction(item.publisher))
    }

    override fun setItem(item: PublisherItem) {
        // Read before super.setItem runs, so it still refers to the previous bind, or null on the
        // first bind.
        val oldItem = this.item
        val publisher = item.publisher
        val colors = item.colors
        val style = item.style

        if (oldItem == null || oldItem.publisher.icon != publisher.icon) {
            // A null or empty icon hides the avatar and clears its Glide target, so a recycled row
            // cannot keep the previous publisher's image.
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

        if (oldItem == null || oldItem.sending != item.sending) {
            // INVISIBLE rather than GONE keeps both views laid out, so switching between the label
            // and the spinner does not resize the button.
            mAddView.visibility = if (item.sending) View.INVISIBLE else View.VISIBLE
            mProgressView.visibility = if (item.sending) View.VISIBLE else View.INVISIBLE
        }

        // The label is only rewritten when not sending. For example, if following changes while
        // sending is true, this step is skipped; it runs later, when sending turns false, because
        // sending changed.
        if ((oldItem == null || oldItem.following != item.following || oldItem.sending != item.sending)
            && !item.sending
        ) {
            if (item.following) {
                // A followed publisher shows no text, only the checked icon set further down.
                mAddView.text = ""
            } else {
                mAddView.setText(R.string.lbFollowPublisher)
                // Clears any checked icon left from an earlier following state.
                mAddView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }

        // Exactly one of this step and the next one applies, chosen by highlighted. A highlighted
        // row rebuilds its layered pill when fill or stroke differ, while a plain row rebuilds
        // only when the stroke differs.
        if ((oldItem == null || oldItem.highlighted != item.highlighted
                || oldItem.colors.differsInFillOrStroke(colors)) && item.highlighted
        ) {
            itemView.background = colors.createLayeredPillBackground(itemView.context)
        }

        if ((oldItem == null || oldItem.highlighted != item.highlighted
                || oldItem.colors.differsInStroke(colors)) && !item.highlighted
        ) {
            itemView.background = colors.createStrokedPillBackground(itemView.context)
        }

        if (oldItem == null || oldItem.colors.fillColorOf() != colors.fillColorOf()) {
            mTitleView.setTextColor(colors.fillColorOf())
        }

        if (oldItem == null || hasOutlineChanged(oldItem.style, style)) {
            mAddLayout.background = outlineSelector(style, itemView.context)
        }

        // The text colour is skipped while sending, matching the label step above.
        if ((oldItem == null || oldItem.sending != item.sending
                || outlineStrokeColor(oldItem.style) != outlineStrokeColor(style))
            && !item.sending
        ) {
            mAddView.setTextColor(outlineStrokeColor(style))
        }

        // The checked icon is also reapplied when the text style changes, not only when the state
        // flips.
        if ((oldItem == null || oldItem.following != item.following
                || oldItem.sending != item.sending || hasTextChanged(oldItem.style, style))
            && !item.sending && item.following
        ) {
            mAddView.setCompoundDrawablesWithIntrinsicBounds(
                outlineCheckedIcon(style, itemView.context),
                null, null, null
            )
        }

        // The spinner colour follows the state. While following it uses the disabled colour;
        // otherwise it uses the fill colour in the next step. It is only set while sending.
        if ((oldItem == null || oldItem.following != item.following
                || oldItem.sending != item.sending
                || outlineDisabledColor(oldItem.style) != outlineDisabledColor(style))
            && item.sending && item.following
        ) {
            (mProgressView as? ProgressView)?.setStrokeColor(outlineDisabledColor(style))
        }

        if ((oldItem == null || oldItem.following != item.following
                || oldItem.sending != item.sending
                || outlineFillColor(oldItem.style) != outlineFillColor(style))
            && item.sending && !item.following
        ) {
            (mProgressView as? ProgressView)?.setStrokeColor(outlineFillColor(style))
        }
        // Runs after every comparison above, since they read the previous item through this.item.
        super.setItem(item)
    }
}
