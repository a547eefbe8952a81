/*
 * Binds a tile's name on every bind. It loads the picture only when the label changes, and the
 * label is used as the image source.
 */
package com.welrerel.feature.userzone.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import binding.bindView
import com.bumptech.glide.RequestManager
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.feature.userzone.items.ZoneSummaryItem
import com.welrerel.feature.userzone.params.ZoneIdFlag
import io.reactivex.subjects.Subject

/**
 * A fixed zone in the grid mode: its picture and name, with no delete icon. A tap outside edit mode emits its id as
 * a [ZoneIdFlag], as a movable tile does.
 */
class ZoneLargeBookmarkViewHolder(
    parent: ViewGroup, layout: Int,
    private val eventSubject: Subject<Any>,
    private val glide: RequestManager
) : ItemViewHolder<ZoneSummaryItem>(parent, layout) {

    private val imageView by bindView<ImageView>(R.id.userzone_bookmark_large_img)
    private val titleView by bindView<TextView>(R.id.userzone_bookmark_large_title)
    private val deleteView by bindView<ImageView>(R.id.userzone_iv_large_delete)

    /**
     * A tap is ignored while the item is selected. Otherwise it emits the id with the flag true,
     * where the list-mode row emits false.
     */
    init {
        itemView.setOnClickListener {
            val item = this.item ?: return@setOnClickListener
            if (!item.selected) eventSubject.onNext(ZoneIdFlag(item.zoneId, true))
        }
        deleteView.visibility = View.GONE
    }

    override fun setItem(item: ZoneSummaryItem) {
        titleView.text = item.subtitle
        // Skipping an unchanged label avoids reloading the same picture on each rebind.
        if (this.item?.label != item.label) {
            if (item.label.isNullOrEmpty()) {
                // Clearing the request and the image stops a recycled tile from showing the
                // previous zone's picture.
                glide.clear(imageView)
                imageView.setImageResource(0)
            } else {
                glide.load(item.label).into(imageView)
            }
        }
        super.setItem(item)
    }
}
