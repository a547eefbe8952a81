/*
 * Binds a reorderable zone row with a position index, a title, a drag handle and a delete icon,
 * and forwards touches on them to eventSubject. Pressing down on the drag handle emits a
 * ViewHolderRef to this holder. A click on mDeleteView emits a ZoneHolder for the zone, and a
 * click on mBookmarkView emits ZoneIdFlag with false when the item is not selected. The drag
 * handle and delete icon are visible only while the item is selected. setItem compares each
 * derived value with the previously bound item and rewrites only the views whose value changed.
 */
package com.welrerel.feature.userzone.holder

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.LabelStyles.createLabelBackground
import com.welrerel.app.theme.LabelStyles.hasFillChanged
import com.welrerel.app.theme.LabelStyles.resolveBorderColor
import com.welrerel.app.theme.LabelStyles.resolveFillColor
import com.welrerel.app.theme.LabelStyles.resolveIconColor
import com.welrerel.app.theme.LabelStyles.resolveShadowColor
import com.welrerel.app.theme.LabelStyles.resolveTextColor
import com.welrerel.feature.userzone.items.ZoneCardItem
import com.welrerel.feature.userzone.params.ZoneHolder
import com.welrerel.feature.userzone.params.ZoneIdFlag
import com.welrerel.feature.userzone.params.ViewHolderRef
import io.reactivex.subjects.Subject

class ZoneViewHolder(
    parent: ViewGroup, layout: Int,
    private val eventSubject: Subject<Any>
) : ItemViewHolder<ZoneCardItem>(parent, layout) {

    internal val mBookmarkView by bindView<View>(R.id.userzone_ll_zone)
    internal val mDragView by bindView<ImageView>(R.id.userzone_iv_drag)
    internal val mTitleView by bindView<TextView>(com.zalo.news.R.id.userzone_tv_title)
    internal val mDeleteView by bindView<ImageView>(R.id.userzone_iv_delete)
    internal val mIndexView by bindView<TextView>(R.id.userzone_tv_index)

    init {
        // Listeners are wired once here, and each handler looks up the current item when it fires,
        // so rebinding the holder to another item needs no new listeners.
        mDragView.setOnTouchListener { _, event -> emitDragStart(event) }
        mDeleteView.setOnClickListener { emitZoneClick() }
        mBookmarkView.setOnClickListener { emitDeleteClick() }
    }

    // Starts a drag as soon as the handle is touched; the touch is not consumed
    private fun emitDragStart(event: MotionEvent): Boolean {
        // Only the down event of a gesture emits; move and up events pass through, so one touch
        // sequence emits at most one ViewHolderRef.
        if (event.actionMasked == MotionEvent.ACTION_DOWN)
            eventSubject.onNext(ViewHolderRef(this))
        return false
    }

    private fun emitZoneClick() {
        val item = this.item ?: return
        eventSubject.onNext(ZoneHolder(item.zone))
    }

    private fun emitDeleteClick() {
        val item = this.item ?: return
        // A selected item emits nothing on this click.
        if (!item.selected) eventSubject.onNext(ZoneIdFlag(item.zone.zoneId, false))
    }

    override fun setItem(item: ZoneCardItem) {
        val oldItem = this.item
        val status = item.status

        if (oldItem == null || oldItem.position != item.position)
            // position is zero-based and the label is one-based: position 0 shows "1" and position
            // 4 shows "5".
            mIndexView.text = (item.position + 1).toString()

        if (oldItem == null || oldItem.zone.name != item.zone.name)
            mTitleView.text = item.zone.name

        if (oldItem == null || oldItem.selected != item.selected) {
            if (item.selected) {
                mDragView.visibility = View.VISIBLE
                mDeleteView.visibility = View.VISIBLE
            } else {
                mDragView.visibility = View.GONE
                mDeleteView.visibility = View.GONE
            }
        }


        // Each colour is derived from status by its own resolver and compared by value. Fill sets
        // the row background, shadow sets the title text, border sets the index text, text colour
        // tints the drag handle and icon colour tints the delete view.
        if (oldItem == null || resolveFillColor(oldItem.status) != resolveFillColor(status))
            itemView.setBackgroundColor(resolveFillColor(status))

        if (oldItem == null || resolveShadowColor(oldItem.status) != resolveShadowColor(status))
            mTitleView.setTextColor(resolveShadowColor(status))

        if (oldItem == null || resolveBorderColor(oldItem.status) != resolveBorderColor(status))
            mIndexView.setTextColor(resolveBorderColor(status))

        if (oldItem == null || hasFillChanged(oldItem.status, status))
            // The index background is a drawable built from the context, so it is rebuilt only
            // when hasFillChanged reports a difference, not on every bind.
            mIndexView.background = createLabelBackground(status, itemView.context)

        if (oldItem == null || resolveTextColor(oldItem.status) != resolveTextColor(status))
            mDragView.setColorFilter(resolveTextColor(status))

        if (oldItem == null || resolveIconColor(oldItem.status) != resolveIconColor(status))
            mDeleteView.setColorFilter(resolveIconColor(status))

        // Must stay last: every comparison above reads the previous item through item.
        super.setItem(item)
    }

}
