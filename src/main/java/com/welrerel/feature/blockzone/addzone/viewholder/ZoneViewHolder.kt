/*
 * Binds a ZoneItem to one row and turns taps on the row's button into ZoneClickEvents on the
 * shared subject. setItem compares the new item with the one bound before and touches only the
 * views whose data changed. It then stores the new item through the base class, and the click
 * handler reads that stored item.
 */
package com.welrerel.feature.blockzone.addzone.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import binding.bindView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.feature.blockzone.addzone.item.ZoneClickEvent
import com.welrerel.feature.blockzone.addzone.item.ZoneItem
import io.reactivex.subjects.Subject

/**
 * A publisher row of the add-zone list: avatar, name and a button that shows whether the publisher
 * is blocked; a tap on the button sends a ZoneClickEvent.
 */
class ZoneViewHolder(
        parent: ViewGroup,
        layoutId: Int,
        private val requestOptions: RequestOptions,
        private val glide: RequestManager,
        private val eventSubject: Subject<Any>
) : ItemViewHolder<ZoneItem>(parent, layoutId) {

    private val avatarView: ImageView by bindView(R.id.blockzone_blockzone_iv_avatar)
    private val titleView: TextView by bindView(R.id.blockzone_blockzone_tv_title)
    private val button: View by bindView(R.id.blockzone_blockzone_fl_remove1)
    private val buttonText: TextView by bindView(R.id.blockzone_blockzone_tv_remove)

    init {
        // The listener is set once for the holder's life and reads the bound item at tap time, so
        // a recycled row reports the publisher it shows now. A tap before the first setItem does
        // nothing.
        button.setOnClickListener {
            val item = this.item ?: return@setOnClickListener
            eventSubject.onNext(ZoneClickEvent(item.zome, item.itemBlockZone))
        }
    }

    /**
     * On the first bind (old is null) every view is set. Example: if only the blocked flag flips
     * from false to true, the avatar and title are left alone and only the button label changes.
     */
    override fun setItem(item: ZoneItem) {
        val old = this.item
        if (old == null || old.zome.icon != item.zome.icon) {
            val icon = item.zome.icon
            // A missing or empty icon cancels any pending load and clears the image, so a recycled
            // row does not keep the previous publisher's avatar.
            if (icon.isNullOrEmpty()) {
                glide.clear(avatarView)
                avatarView.setImageDrawable(null)
            } else {
                glide.load(icon).apply(requestOptions).into(avatarView)
            }
        }
        if (old == null || old.zome.name != item.zome.name) {
            titleView.text = item.zome.name
        }
        if (old == null || old.itemBlockZone != item.itemBlockZone) {
            buttonText.text = if (item.itemBlockZone) "Bỏ chặn" else "Chặn"
        }
        // The base class must get the item last, because the comparisons above read the previous
        // item through this.item.
        super.setItem(item)
    }
}
