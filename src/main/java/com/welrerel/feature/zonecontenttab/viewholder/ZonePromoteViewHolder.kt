/*
 * Shows an IndexedItem as a promo row with a count message and a tinted icon; a tap anywhere on
 * the row emits a Spacer event. setItem updates the text and colours only when they differ from
 * the previously bound item, and sets all of them on the first bind.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.feature.zonecontenttab.event.Spacer
import com.welrerel.feature.zonecontenttab.item.IndexedItem
import io.reactivex.subjects.Subject
import binding.bindView
import com.welrerel.app.theme.pairPrimaryColorOf
import com.welrerel.app.theme.pairSecondaryColorOf

class ZonePromoteViewHolder constructor(
    parent: ViewGroup,
    layoutId: Int,
    private val _EventSubject: Subject<Any>
) : ItemViewHolder<IndexedItem>(parent, layoutId) {

    private val promoteView: TextView by bindView(R.id.zonecontent_tv_promote)
    private val imageView: ImageView by bindView(R.id.zonecontent_iv_promote)

    init {
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                sendPromoteEvent()
            }
        })
    }

    private fun sendPromoteEvent() {
        _EventSubject.onNext(Spacer())
    }

    override fun setItem(item: IndexedItem) {
        val oldItem = this.item
        val colors = item.extra

        if (oldItem == null || oldItem.index != item.index) {
            // Only a positive index is shown as a number. For example, an index of 5 is passed as
            // the format argument of msgNewsCount, while 0 or a negative index uses
            // msgNewsNoCount.
            if (item.index > 0) {
                promoteView.text = itemView.context.getString(R.string.msgNewsCount, item.index)
            } else {
                promoteView.setText(R.string.msgNewsNoCount)
            }
        }

        // The secondary colour paints the background. The primary colour below drives both the
        // text and the icon's colour filter, so the two always change together.
        if (oldItem == null || oldItem.extra.pairSecondaryColorOf() != colors.pairSecondaryColorOf()) {
            itemView.setBackgroundColor(colors.pairSecondaryColorOf())
        }

        if (oldItem == null || oldItem.extra.pairPrimaryColorOf() != colors.pairPrimaryColorOf()) {
            promoteView.setTextColor(colors.pairPrimaryColorOf())
            imageView.setColorFilter(colors.pairPrimaryColorOf())
        }

        // Called after the comparisons, which read the previous item through this.item.
        super.setItem(item)
    }
}
