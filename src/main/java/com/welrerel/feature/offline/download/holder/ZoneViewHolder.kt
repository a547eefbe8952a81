/*
 * Binds a ZoneItem to a row for one offline zone: its one-based position, its name, a status line
 * derived from the offline status, a download, update or retry button, and drag and delete icons
 * for edit mode. setItem diffs the new item against the one bound before and updates only the
 * views whose text, visibility or style color changed. User actions become events pushed onto the
 * shared subject: DownloadEvent, UpdateEvent, DeleteEvent and TouchEvent, each built from the item
 * bound at the moment of the action. Locked zones suppress download and zone-click events.
 */
package com.welrerel.feature.offline.download.holder

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.createBorderDrawable
import com.welrerel.app.theme.createStateDrawable
import com.welrerel.app.theme.getPressedColor
import com.welrerel.app.theme.getFocusColor
import com.welrerel.app.theme.getHoverColor
import com.welrerel.app.theme.getLabelColor
import com.welrerel.app.theme.getNormalColor
import com.welrerel.app.theme.getRippleColor
import com.welrerel.app.theme.getSelectedColor
import com.welrerel.app.theme.hasBorderChanged
import com.welrerel.app.theme.hasIconChanged
import com.welrerel.feature.offline.download.event.DeleteEvent
import com.welrerel.feature.offline.download.event.DownloadEvent
import com.welrerel.feature.offline.download.event.TouchEvent
import com.welrerel.feature.offline.download.event.UpdateEvent
import com.welrerel.feature.offline.download.item.ZoneItem
import com.welrerel.repository.model.offline.ErrorOfflineStatus
import com.welrerel.repository.model.offline.HasOfflineStatus
import com.welrerel.repository.model.offline.NoOfflineStatus
import com.welrerel.repository.model.offline.ProcessOfflineStatus
import com.welrerel.repository.model.offline.QueueOfflineStatus
import io.reactivex.subjects.Subject

class ZoneViewHolder(parent: ViewGroup, viewType: Int, private val eventSubject: Subject<Any>) : ItemViewHolder<ZoneItem>(parent, viewType) {

    /**
     * Listeners are attached once per holder and read this.item at click time, so they act on
     * whatever item is currently bound.
     */
    init {
        downloadButton.setOnClickListener { handleDownloadClick() }
        dragView.setOnTouchListener { _, event -> handleTouch(event) }
        deleteView.setOnClickListener { handleDeleteClick() }
        zoneView.setOnClickListener { handleZoneClick() }
    }

    override fun setItem(item: ZoneItem) {
        val oldItem = this.item
        val style = item.style
        // The index is zero-based in the item and shown one-based, so index 0 displays 1.
        if (oldItem == null || oldItem.index != item.index) {
            indexView.text = (item.index + 1).toString()
        }
        if (oldItem == null || oldItem.zone.name != item.zone.name) {
            titleView.text = item.zone.name
        }
        if (oldItem == null || oldItem.locked != item.locked) {
            downloadButton.visibility = if (item.locked) View.GONE else View.VISIBLE
        }
        // The drag handle and delete icon show only when editMode and locked are both true, which
        // matches ZoneItem.isMovable. The check reruns if either flag changes.
        if (oldItem == null || oldItem.editMode != item.editMode || oldItem.locked != item.locked) {
            if (item.editMode && item.locked) {
                dragView.visibility = View.VISIBLE
                deleteView.visibility = View.VISIBLE
            } else {
                dragView.visibility = View.GONE
                deleteView.visibility = View.GONE
            }
        }
        // Each status type sets its own text and download button visibility. Only the no-copy,
        // saved-copy and error states offer the button, labelled download, update or retry
        // respectively.
        if (oldItem == null || oldItem.status != item.status) {
            when (item.status) {
                is NoOfflineStatus -> {
                    statusView.setText(R.string.offline_download_not_download)
                    downloadButton.visibility = View.VISIBLE
                    downloadView.setText(R.string.offline_download_download)
                }
                is HasOfflineStatus -> {
                    val status = item.status
                    // Age of the saved copy, shown in the largest whole unit (at least one minute)
                    val delta = (System.currentTimeMillis() - status.time) / 1000
                    val minutes = delta / 60
                    val hours = minutes / 60
                    val days = hours / 24
                    // Integer division truncates at each step. A copy saved 90 minutes ago gives
                    // delta 5400, minutes 90, hours 1 and days 0, so the hours text shows 1.
                    if (days > 0) {
                        statusView.text = itemView.context.getString(R.string.offline_download_update_days, days)
                    } else if (hours > 0) {
                        statusView.text = itemView.context.getString(R.string.offline_download_update_hours, hours)
                    } else {
                        // Under a minute, or a future time that makes delta negative, still shows
                        // 1 minute.
                        statusView.text = itemView.context.getString(R.string.offline_download_update_minutes, if (minutes > 0) minutes else 1)
                    }
                    downloadButton.visibility = View.VISIBLE
                    downloadView.setText(R.string.lbUpdate)
                }
                is QueueOfflineStatus -> {
                    statusView.setText(R.string.offline_download_wait_download)
                    downloadButton.visibility = View.GONE
                }
                is ProcessOfflineStatus -> {
                    val status = item.status
                    // A process at exactly 100 percent shows the updated text instead of a
                    // percentage.
                    if (status.percent == 100) {
                        statusView.setText(R.string.offline_download_updated)
                    } else {
                        statusView.text = itemView.context.getString(R.string.offline_download_downloading, status.percent)
                    }
                    downloadButton.visibility = View.GONE
                }
                is ErrorOfflineStatus -> {
                    statusView.setText(R.string.offline_download_error)
                    downloadButton.visibility = View.VISIBLE
                    downloadView.setText(R.string.share_retry_button)
                }
            }
        }
        // Each style color goes to one view and is reapplied only when it differs from the
        // previous style's color.
        if (oldItem == null || oldItem.style.getFocusColor() != style.getFocusColor()) {
            itemView.setBackgroundColor(style.getFocusColor())
        }
        // Drawables are rebuilt only when the style helpers report an icon or border change, so no
        // new drawable is created on every bind.
        if (oldItem == null || oldItem.style.hasIconChanged(style)) {
            indexView.background = style.createStateDrawable(itemView.context)
        }
        if (oldItem == null || oldItem.style.getSelectedColor() != style.getSelectedColor()) {
            indexView.setTextColor(style.getSelectedColor())
        }
        if (oldItem == null || oldItem.style.getNormalColor() != style.getNormalColor()) {
            titleView.setTextColor(style.getNormalColor())
        }
        if (oldItem == null || oldItem.style.getPressedColor() != style.getPressedColor()) {
            statusView.setTextColor(style.getPressedColor())
        }
        if (oldItem == null || oldItem.style.getLabelColor() != style.getLabelColor()) {
            downloadView.setTextColor(style.getLabelColor())
        }
        if (oldItem == null || oldItem.style.hasBorderChanged(style)) {
            downloadView.background = style.createBorderDrawable(itemView.context)
        }
        if (oldItem == null || oldItem.style.getHoverColor() != style.getHoverColor()) {
            dragView.setColorFilter(style.getHoverColor())
        }
        if (oldItem == null || oldItem.style.getRippleColor() != style.getRippleColor()) {
            deleteView.setColorFilter(style.getRippleColor())
        }
        // Called after all the comparisons above, which read this.item as the previous item.
        super.setItem(item)
    }

    /**
     * Each view getter runs findViewById on every access; nothing is cached.
     */
    private val indexView get() = itemView.findViewById<TextView>(R.id.offline_tv_index)

    private val titleView get() = itemView.findViewById<TextView>(R.id.offline_tv_title)

    private val statusView get() = itemView.findViewById<TextView>(R.id.offline_tv_status)

    private val downloadButton get() = itemView.findViewById<View>(R.id.offline_fl_download1)

    private val downloadView get() = itemView.findViewById<TextView>(R.id.offline_tv_download)

    private val dragView get() = itemView.findViewById<ImageView>(R.id.offline_iv_drag)

    private val deleteView get() = itemView.findViewById<ImageView>(R.id.offline_iv_delete)

    private val zoneView get() = itemView.findViewById<View>(R.id.offline_ll_zone)

    private fun handleDownloadClick() {
        sendDownloadEvent()
    }

    private fun handleTouch(event: MotionEvent): Boolean {
        return sendTouchEvent(event)
    }

    private fun handleDeleteClick() {
        sendDeleteEvent()
    }

    private fun handleZoneClick() {
        sendZoneEvent()
    }

    /**
     * Ignored before any item is bound or when the zone is locked. The event carries the zone id
     * and the status at click time.
     */
    private fun sendDownloadEvent() {
        val item = this.item ?: return
        if (item.locked) return
        eventSubject.onNext(DownloadEvent(item.zone.zoneId, item.status))
    }

    /**
     * Returns false so the touch is not consumed and the handle's other touch handling still runs.
     * Only ACTION_DOWN emits a TouchEvent, so one press yields one event however many move events
     * follow.
     */
    private fun sendTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            eventSubject.onNext(TouchEvent(this))
        }
        return false
    }

    /**
     * Unlike download and zone clicks, delete is not gated by locked; the icon itself is visible
     * only in edit mode on locked zones.
     */
    private fun sendDeleteEvent() {
        val item = this.item ?: return
        eventSubject.onNext(DeleteEvent(item.zone, item.status))
    }

    /**
     * A click on the zone body of an unlocked row emits an UpdateEvent with the full zone, while
     * locked rows ignore the click.
     */
    private fun sendZoneEvent() {
        val item = this.item ?: return
        if (item.locked) return
        eventSubject.onNext(UpdateEvent(item.zone, item.status))
    }

}
