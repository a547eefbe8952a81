/*
 * Hosts a horizontal RecyclerView of sub-channels inside one outer row, backed by a
 * SubChannelAdapter that each holder creates once with its own arguments and width. setItem sizes
 * the strip and resubmits items only when the list changes. It then sets the row background from
 * the selected flag or the resolved style color.
 */
package com.welrerel.zonecontent.subchannel.viewholder

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.zonecontent.subchannel.SubChannelAdapter
import com.welrerel.zonecontent.subchannel.item.SubChannelList
import binding.bindDimen
import binding.bindView

class SubChannelListViewHolder(
        parent: ViewGroup,
        layoutId: Int,
        coverRequestOptions: RequestOptions,
        glide: RequestManager,
        eventSubject: io.reactivex.subjects.Subject<Any>
) : ItemViewHolder<SubChannelList>(parent, layoutId) {

    private val _RecyclerView by bindView<RecyclerView>(R.id.sub_channel_rv)

    private val _PaddingNormal by bindDimen(R.dimen.paddingNormal)

    /**
     * Read from parent once, at construction; a parent not yet laid out reports 0, which makes
     * every cover size 0.
     */
    private val width = parent.width

    /**
     * One adapter per holder, reused across binds; submitList replaces its contents.
     */
    private val adapter = SubChannelAdapter(itemView.context, coverRequestOptions, glide, eventSubject, width)

    init {
        _RecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        _RecyclerView.adapter = adapter
    }

    override fun setItem(item: SubChannelList) {
        val layoutParams = _RecyclerView.layoutParams
        // Tall enough for one sub-channel cover (2/5 of the width, 2:3 ratio) plus its vertical padding
        layoutParams.height = width * 2 / 5 * 3 / 2 + _PaddingNormal * 2
        _RecyclerView.layoutParams = layoutParams
        // item still returns the previously bound item until super.bind runs at the end; it
        // is null on first bind.
        val oldItem = this.item
        val style = item.style
        // The list comparison uses SubChannelItem.equals, so items that differ only in style or
        // extra count as unchanged and are not resubmitted.
        if (oldItem == null || oldItem.subChannelItems != item.subChannelItems) {
            adapter.submitList(item.subChannelItems)
        }
        // Selected rows get a transparent background; unselected rows are painted in the next
        // block.
        if (oldItem == null || oldItem.selected != item.selected) {
            if (item.selected) {
                itemView.setBackgroundResource(R.color.transparent)
            }
        }
        // Unselected rows repaint when selected flips or the resolved color changes. When oldItem
        // is null, the || short-circuits before oldItem.style is read.
        if ((oldItem == null || oldItem.selected != item.selected)
                || ShadowStyles.resolveCenterColor(oldItem.style) != ShadowStyles.resolveCenterColor(style)) {
            if (!item.selected) {
                itemView.setBackgroundColor(ShadowStyles.resolveCenterColor(style))
            }
        }
        super.setItem(item)
    }

}
