/*
 * Binds a CategoryItem to a row that shows the zone name and an add or added chip, and pushes user
 * taps onto a shared Rx subject. Tapping the add button emits a ZoneToggleEvent, while tapping the
 * row container emits a ZoneAddEvent. setItem compares the new item with the previously bound one,
 * so the first bind draws every view and later binds repaint only what differs. super.setItem is
 * called last, after the previous item has been read.
 */
package com.welrerel.feature.category.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import binding.bindView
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
import com.welrerel.app.view.CheckedFrameLayout
import com.welrerel.feature.category.events.ZoneAddEvent
import com.welrerel.feature.category.events.ZoneToggleEvent
import com.welrerel.feature.category.items.CategoryItem

class CategoryViewHolder(
  parent: ViewGroup,
  recyclerViewType: Int,
  private val eventSubject: io.reactivex.subjects.Subject<Any>
) : ItemViewHolder<CategoryItem>(parent, recyclerViewType) {

  private val rootView by bindView<View>(R.id.publisher_ll_container)
  private val avatarView by bindView<ImageView>(R.id.publisher_iv_avatar)
  private val titleView by bindView<TextView>(R.id.publisher_tv_title)
  private val addButton by bindView<View>(R.id.publisher_fl_add1)
  private val addLayout by bindView<CheckedFrameLayout>(R.id.publisher_fl_add)
  private val addView by bindView<CheckedTextView>(R.id.publisher_tv_add)

  init {
    // The avatar is hidden once here, and setItem never shows it again.
    avatarView.setVisibility(View.GONE)
    // The listeners are attached once and read item when clicked, so they always use the latest
    // bound item; before the first bind, item is null and nothing is emitted.
    addButton.setOnClickListener {
      emitToggleEvent()
    }
    rootView.setOnClickListener {
      emitAddEvent()
    }
  }

  private fun emitToggleEvent() {
    // The flag sent is the current one, not its negation.
    item?.let { item ->
      eventSubject.onNext(ZoneToggleEvent(item.zone, item.added))
    }
  }

  private fun emitAddEvent() {
    item?.let { item ->
      eventSubject.onNext(ZoneAddEvent(item.zone))
    }
  }

  // Only views whose inputs differ from the previously bound item are updated.
  override fun setItem(item: CategoryItem) {
    // Read before super.setItem(item) runs at the end, so this is the earlier item, or null on the
    // first bind.
    val oldItem = this.item
    val zone = item.zone
    val theme = item.theme
    if (oldItem == null || oldItem.zone.name != zone.name) {
      titleView.setText(zone.name)
    }
    if (oldItem == null || oldItem.added != item.added) {
      if (item.added) addView.setText(R.string.lbAdded)
      else addView.setText(R.string.lbAdd)
    }
    // The color helpers are called on the nullable theme itself, so a null theme is handed to them
    // rather than skipped.
    if (oldItem == null || oldItem.theme.chipBorderColorOf() != theme.chipBorderColorOf()) {
      itemView.setBackgroundColor(theme.chipBorderColorOf())
    }
    if (oldItem == null || oldItem.theme.chipBackgroundColorOf() != theme.chipBackgroundColorOf()) {
      titleView.setTextColor(theme.chipBackgroundColorOf())
    }
    // The six blocks from here on come in pairs: the first three paint the added look and the last
    // three paint the not-added look. Each block also fires when added changes, so flipping the
    // state repaints the whole chip. For example, if added goes from false to true with the same
    // theme, the filled chip, the checked icon and the checked color are applied, and the last
    // three blocks pass their checks but do nothing.
    if (oldItem == null || oldItem.added != item.added || oldItem.theme.fillChanged(theme)) {
      if (item.added) {
        addLayout.background = theme.createFilledChip(itemView.context)
      }
    }
    if (oldItem == null || oldItem.added != item.added || oldItem.theme.checkChanged(theme)) {
      if (item.added) {
        addView.setCompoundDrawablesWithIntrinsicBounds(
          theme.createCheckedIcon(itemView.context), null, null, null
        )
      }
    }
    if (oldItem == null || oldItem.added != item.added || oldItem.theme.checkedColorOf() != theme.checkedColorOf()) {
      if (item.added) {
        addView.setTextColor(theme.checkedColorOf())
      }
    }
    if (oldItem == null || oldItem.added != item.added || oldItem.theme.backgroundChanged(theme)) {
      if (!item.added) {
        addLayout.background = theme.createChipBackground(itemView.context)
      }
    }
    if (oldItem == null || oldItem.added != item.added || oldItem.theme.textChanged(theme)) {
      if (!item.added) {
        addView.setCompoundDrawablesWithIntrinsicBounds(
          theme.createAddIcon(itemView.context),
          null, null, null
        )
      }
    }
    if (oldItem == null || oldItem.added != item.added || oldItem.theme.chipLabelColorOf() != theme.chipLabelColorOf()) {
      if (!item.added) {
        addView.setTextColor(theme.chipLabelColorOf())
      }
    }

    // Stores the new item for the next comparison and for the click handlers.
    super.setItem(item)
  }

}
