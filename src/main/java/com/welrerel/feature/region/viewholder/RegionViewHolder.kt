/*
 * Binds a RegionItem to a region row and turns row taps into zone events on the shared subject.
 * setItem compares the new item with the one still held from the last bind and rewrites only the
 * title, check mark and background that changed. It then stores the new item through
 * super.setItem, and taps read that stored item.
 */
package com.welrerel.feature.region.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.text.TextFormatter
import com.welrerel.feature.region.event.ClearZoneEvent
import com.welrerel.feature.region.event.SelectZoneEvent
import com.welrerel.feature.region.item.RegionItem
import io.reactivex.subjects.Subject

class RegionViewHolder(parent: ViewGroup,
                       layoutRes: Int,
                       private val _EventSubject: Subject<Any>) : ItemViewHolder<RegionItem>(parent, layoutRes) {

    internal val mRegionView = itemView.findViewById<View>(R.id.region_ll_region)
    internal val mCheckView = itemView.findViewById<ImageView>(R.id.region_iv_check)
    internal val mTitleView = itemView.findViewById<TextView>(com.zalo.news.R.id.region_tv_title)

    init {
        mRegionView.setOnClickListener { emitSelection() }
    }

    private fun emitSelection() {
        // Taps before the first bind find no item and are ignored; a tap on the already selected
        // row emits nothing.
        val item = this.item ?: return
        if (item.selected) {
            return
        }
        val zone = item.zone
        // A row without a zone emits ClearZoneEvent instead of a selection.
        if (zone == null) {
            _EventSubject.onNext(ClearZoneEvent())
        } else {
            this._EventSubject.onNext(SelectZoneEvent(zone))
        }
    }

    override fun setItem(item: RegionItem) {
        val oldItem = this.item
        val theme = item.theme

        if (oldItem == null || oldItem.zone?.name != item.zone?.name) {
            when {
                // True when the zone, its name or both are null, or the name is empty: a null zone
                // gives null != false, which is true, so the remove text is shown.
                item.zone?.name?.isEmpty() != false -> mTitleView.setText(R.string.region_remove)
                else -> mTitleView.text = TextFormatter.format(item.zone?.name)
            }
        }
        if (oldItem == null || oldItem.selected != item.selected) {
            mCheckView.visibility = if (item.selected) View.VISIBLE else View.INVISIBLE
        }

        if (oldItem == null || ShadowStyles.resolveCenterColor(oldItem.theme) != ShadowStyles.resolveCenterColor(theme)) {
            itemView.setBackgroundColor(ShadowStyles.resolveCenterColor(theme))
        }
        when {
            item.zone == null -> mTitleView.setTextColor(ShadowStyles.resolveEndColor(theme))
            else -> mTitleView.setTextColor(ShadowStyles.resolveStartColor(theme))
        }
        // Must stay last, because the comparisons above read this.item as the previous item.
        super.setItem(item)
    }


}
