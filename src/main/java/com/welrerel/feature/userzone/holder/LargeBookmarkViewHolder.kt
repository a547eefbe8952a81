/*
 * Renders a large bookmark card with a title, an image loaded by Glide and a delete badge, and
 * reports taps, long presses and badge taps to eventSubject. A tap on an unselected card emits
 * ZoneIdFlag with true, a long press emits a ViewHolderRef to this holder, and the badge emits a
 * ZoneHolder for the card's zone. setItem updates only what changed against the previously bound
 * item: the title, the badge visibility from selected, the image from subtitle, and the mask
 * colour.
 */
package com.welrerel.feature.userzone.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import binding.bindDimen
import binding.bindInteger
import binding.bindView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.ShadowStyles.resolveCenterColor
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.feature.userzone.items.ZoneListItem
import com.welrerel.feature.userzone.params.ZoneHolder
import com.welrerel.feature.userzone.params.ZoneIdFlag
import com.welrerel.feature.userzone.params.ViewHolderRef
import io.reactivex.subjects.Subject

class LargeBookmarkViewHolder(
    parent: ViewGroup, layout: Int,
    private val eventSubject: Subject<Any>, private val glide: RequestManager
) : ItemViewHolder<ZoneListItem>(parent, layout) {

    private val containerView by bindView<View>(R.id.userzone_bookmark_container)
    private val imageView by bindView<ImageView>(R.id.userzone_bookmark_large_img)
    private val titleView by bindView<TextView>(R.id.userzone_bookmark_large_title)
    private val deleteView by bindView<ImageView>(R.id.userzone_iv_large_delete)
    private val paddingNormal by bindDimen(R.dimen.paddingNormal)
    private val spanCol by bindInteger(R.integer.selectZoneSpanCol)

    init {
        itemView.setOnClickListener { emitToggle() }
        itemView.setOnLongClickListener { emitLongPress() }
        deleteView.setOnClickListener { emitDelete() }
        // Narrower side padding when the grid has more than two columns
        if(spanCol > 2) containerView.setPadding(
            paddingNormal/3,paddingNormal/2,
            paddingNormal/3,paddingNormal/2
        )
        else containerView.setPadding(
            paddingNormal/2,paddingNormal/2,
            paddingNormal/2,paddingNormal/2
        )
    }

    /**
     * Returning false leaves the long press unconsumed by this listener.
     */
    private fun emitLongPress(): Boolean {
        eventSubject.onNext(ViewHolderRef(this))
        return false
    }

    private fun emitDelete() {
        val item = this.item ?: return
        eventSubject.onNext(ZoneHolder(item.zone))
    }

    private fun emitToggle() {
        val item = this.item ?: return
        // Tapping an already selected card emits nothing; only an unselected card requests
        // selection.
        if (!item.selected) eventSubject.onNext(ZoneIdFlag(item.zone.zoneId, true))
    }

    override fun setItem(item: ZoneListItem) {
        val oldItem = this.item
        val status = item.status
        if (oldItem == null || oldItem.zone.name != item.zone.name)
            titleView.text = item.zone.name

        if (oldItem == null || oldItem.selected != item.selected) {
            if (item.selected) deleteView.visibility = View.VISIBLE
            else deleteView.visibility = View.GONE
        }

        if (oldItem == null || oldItem.subtitle != item.subtitle) {
            // subtitle is used as the image source. When it is null or empty, any pending Glide
            // request on the view is cleared before the drawable is reset with resource 0, so an
            // earlier load does not fill the image later.
            if (item.subtitle.isNullOrEmpty()) {
                glide.clear(imageView)
                imageView.setImageResource(0)
            } else {
                val options = RequestOptions().centerInside()
                glide.load(item.subtitle).apply(options).into(imageView)
            }
        }

        // The as? cast applies the colour only when the layout inflates a RoundMaskImageView; any
        // other ImageView is left unchanged.
        if (oldItem == null || resolveCenterColor(oldItem.status) != resolveCenterColor(status))
            (imageView as? RoundMaskImageView)?.setColor(resolveCenterColor(status))

        super.setItem(item)
    }
}
