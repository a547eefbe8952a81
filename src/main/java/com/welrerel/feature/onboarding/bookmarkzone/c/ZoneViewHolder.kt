/*
 * Binds a ZoneItem to a row that shows the zone name, an avatar loaded with Glide from the item's
 * label, and a numbered badge with a border. setItem redraws each part only when it differs from
 * the previously bound item. It then hands the item to the base class, and this call must come
 * last because the comparisons read the old item. Tapping the row pushes a ZoneClickEvent onto the
 * shared subject.
 */
package com.welrerel.feature.onboarding.bookmarkzone.c

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.feature.onboarding.bookmarkzone.a.ZoneClickEvent
import com.welrerel.feature.onboarding.bookmarkzone.b.ZoneItem
import com.zalo.news.R
import io.reactivex.subjects.Subject
import binding.bindView

class ZoneViewHolder(parent: ViewGroup,
                     layoutId: Int,
                     private val _CoverRequestOptions: RequestOptions,
                     private val _EventSubject: Subject<Any>,
                     private val _Glide: RequestManager) : ItemViewHolder<ZoneItem>(parent, layoutId) {

    private val avatarView: ImageView by bindView(R.id.bookmarkzone_iv_avatar)
    private val nameView: TextView by bindView(com.welrerel.R.id.bookmarkzone_iv_name)
    private val borderView: View by bindView(com.welrerel.R.id.bookmarkzone_border)
    private val numberView: TextView by bindView(com.welrerel.R.id.bookmarkzone_tv_number)

    init {
        // A tap before any item is bound emits nothing, since item is still null.
        itemView.setOnClickListener {
            emitClick()
        }
    }

    private fun emitClick() {
        item?.run { _EventSubject.onNext(ZoneClickEvent(zone)) }
    }

    override fun setItem(item: ZoneItem) {
        val oldItem = this.item
        // A null oldItem means this is the first bind, so every part is drawn.
        if (oldItem == null || oldItem.zone.name != item.zone.name)
            nameView.text = item.zone.name
        if (oldItem == null || oldItem.label != item.label) {
            val label = item.label
            if (label.isNullOrEmpty()) {
                // A null or empty label shows the placeholder from the cover options instead of
                // loading from the network.
                _Glide.load(_CoverRequestOptions.getPlaceholderDrawable()).into(avatarView)
            } else {
                _Glide.load(label)
                    .apply(_CoverRequestOptions)
                    .into(avatarView)
            }
        }
        if (oldItem == null || oldItem.index != item.index) {
            // a negative index means the zone is not selected; the badge shows a 1-based position
            if (item.index >= 0) {
                numberView.visibility = View.VISIBLE
                // Index 0 shows badge 1, and index 4 shows 5.
                numberView.text = (item.index + 1).toString()
                borderView.setBackgroundResource(com.welrerel.R.drawable.bookmarkzone_bg_checked)
            } else {
                numberView.visibility = View.GONE
                borderView.setBackgroundResource(com.welrerel.R.drawable.bookmarkzone_bg_unchecked)
            }
        }
        super.setItem(item)
    }
}
