/*
 * Binds a PublisherItem into a list row: the avatar through Glide, the title, the add-chip label,
 * and colours and drawables taken from the item's optional theme. Each setItem compares the new
 * item with the one the base holder still stores and touches only the views whose inputs changed.
 * Taps become events on the shared subject. The add chip posts a PublisherClickEvent and the whole
 * row posts a PublisherOpenEvent, both built from whatever item is bound when the tap happens.
 */
package com.welrerel.feature.publisher.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.backgroundChanged
import com.welrerel.app.theme.checkChanged
import com.welrerel.app.theme.checkedColorOf
import com.welrerel.app.theme.chipBackgroundColorOf
import com.welrerel.app.theme.chipBorderColorOf
import com.welrerel.app.theme.chipLabelColorOf
import com.welrerel.app.theme.createAddIcon
import com.welrerel.app.theme.createCheckedIcon
import com.welrerel.app.theme.createChipBackground
import com.welrerel.app.theme.createFilledChip
import com.welrerel.app.theme.fillChanged
import com.welrerel.app.theme.textChanged
import com.welrerel.feature.publisher.event.PublisherClickEvent
import com.welrerel.feature.publisher.event.PublisherOpenEvent
import com.welrerel.feature.publisher.item.PublisherItem
import io.reactivex.subjects.Subject

class PublisherViewHolder(
  parent: ViewGroup,
  layoutId: Int,
  private val requestOptions: RequestOptions,
  private val glide: RequestManager,
  private val eventSubject: Subject<Any>
) : ItemViewHolder<PublisherItem>(parent, layoutId) {
  /**
   * Views are looked up lazily on first access, and the init block reads the add button and the
   * root, so those two resolve during construction.
   */
  internal val mRootView: View by lazy { itemView.findViewById<View>(R.id.publisher_ll_container) }
  internal val mAvatarView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.publisher_iv_avatar) }
  internal val mTitleView: TextView by lazy { itemView.findViewById<TextView>(R.id.publisher_tv_title) }
  internal val mAddButton: View by lazy { itemView.findViewById<View>(R.id.publisher_fl_add1) }
  internal val mAddLayout: FrameLayout by lazy { itemView.findViewById<FrameLayout>(R.id.publisher_fl_add) }
  internal val mAddView: TextView by lazy { itemView.findViewById<TextView>(R.id.publisher_tv_add) }

  /**
   * Sends the added flag that the bound item holds, which is the state currently shown. With no
   * item bound, nothing is posted.
   */
  private fun postAddEvent() {
    this.item?.let { eventSubject.onNext(PublisherClickEvent(it.publisher, it.added)) }
  }

  private fun postOpenEvent() {
    this.item?.let { eventSubject.onNext(PublisherOpenEvent(it.publisher)) }
  }

  init {
    mAddButton.setOnClickListener { postAddEvent() }
    mRootView.setOnClickListener { postOpenEvent() }
  }

  override fun setItem(item: PublisherItem) {
    // Only views whose bound values differ from the previous item are updated.
    val oldItem = this.item
    val publisher = item.publisher
    val theme = item.theme
    if (oldItem == null || oldItem.publisher.icon != publisher.icon) {
      // A null or empty icon hides the avatar and clears its Glide request, so a recycled row does
      // not keep the previous publisher's image.
      if (publisher.icon.isNullOrEmpty()) {
        mAvatarView.visibility = View.GONE
        glide.clear(mAvatarView)
      } else {
        mAvatarView.visibility = View.VISIBLE
        glide.load(publisher.icon)
          .apply(requestOptions)
          .into(mAvatarView)
      }

    }
    if (oldItem == null || oldItem.publisher.name != publisher.name) {
      mTitleView.text = publisher.name
    }
    if (oldItem == null || oldItem.added != item.added) {
      if (item.added) {
        mAddView.setText(R.string.lbAdded)
      } else {
        mAddView.setText(R.string.lbAdd)
      }
    }
    // The colour helpers take a nullable ItemMeta receiver, so a missing theme still yields a
    // colour to compare. The border colour fills the whole row background, and the chip background
    // colour is used for the title text.
    if (oldItem == null || oldItem.theme.chipBorderColorOf() != theme.chipBorderColorOf()) {
      itemView.setBackgroundColor(theme.chipBorderColorOf())
    }
    if (oldItem == null || oldItem.theme.chipBackgroundColorOf() != theme.chipBackgroundColorOf()) {
      mTitleView.setTextColor(theme.chipBackgroundColorOf())
    }
    // The next three blocks style the added state and the three after them style the not-added
    // state. Each one runs when added flips or when its own part of the theme changes, and only
    // for the matching state. Example: going from added=false to true with the same theme runs all
    // three added blocks and none of the others. A fill change on an added item reruns only this
    // block.
    if ((oldItem == null || oldItem.added != item.added || oldItem.theme.fillChanged(theme)) && item.added) {
      mAddLayout.background = theme.createFilledChip(itemView.context)
    }
    if ((oldItem == null || oldItem.added != item.added || oldItem.theme.checkChanged(theme)) && item.added) {
      mAddView.setCompoundDrawablesWithIntrinsicBounds(theme.createCheckedIcon(itemView.context), null, null, null)
    }
    if ((oldItem == null || oldItem.added != item.added || oldItem.theme.checkedColorOf() != theme.checkedColorOf()) && item.added) {
      mAddView.setTextColor(theme.checkedColorOf())
    }
    if ((oldItem == null || oldItem.added != item.added || oldItem.theme.backgroundChanged(theme)) && !item.added) {
      mAddLayout.background = theme.createChipBackground(itemView.context)
    }
    if ((oldItem == null || oldItem.added != item.added || oldItem.theme.textChanged(theme)) && !item.added) {
      mAddView.setCompoundDrawablesWithIntrinsicBounds(theme.createAddIcon(itemView.context), null, null, null)
    }
    if ((oldItem == null || oldItem.added != item.added || oldItem.theme.chipLabelColorOf() != theme.chipLabelColorOf()) && !item.added) {
      mAddView.setTextColor(theme.chipLabelColorOf())
    }
    // Stored last so that this.item above still returns the previous item for every comparison.
    super.setItem(item)
  }
}
