package com.welrerel.feature.userzone.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.feature.userzone.items.ZoneRowItem
import com.welrerel.feature.userzone.params.ZoneIdFlag
import io.reactivex.subjects.Subject

/**
 * A fixed zone (the feed zone, or a zone the user can't move) in the list mode: its position and name, with no drag
 * handle or delete icon. A tap outside edit mode emits its id as a [ZoneIdFlag], as a movable row does.
 */
class ZoneBookmarkViewHolder(
    parent: ViewGroup, layout: Int,
    private val eventSubject: Subject<Any>
) : ItemViewHolder<ZoneRowItem>(parent, layout) {

    private val bookmarkView by bindView<View>(R.id.userzone_ll_zone)
    private val titleView by bindView<TextView>(R.id.userzone_tv_title)
    private val indexView by bindView<TextView>(R.id.userzone_tv_index)
    private val dragView by bindView<ImageView>(R.id.userzone_iv_drag)
    private val deleteView by bindView<ImageView>(R.id.userzone_iv_delete)

    init {
        bookmarkView.setOnClickListener {
            val item = this.item ?: return@setOnClickListener
            if (!item.selected) eventSubject.onNext(ZoneIdFlag(item.zoneId, false))
        }
        dragView.visibility = View.GONE
        deleteView.visibility = View.GONE
    }

    override fun setItem(item: ZoneRowItem) {
        indexView.text = (item.position + 1).toString()
        titleView.text = item.subtitle
        super.setItem(item)
    }
}
