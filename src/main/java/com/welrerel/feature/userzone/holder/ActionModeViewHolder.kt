/*
 * Binds a header row holding an optional action label and a layout-mode toggle, and turns taps on
 * either into events pushed to the shared eventSubject. A tap on the label emits an EmptyZoneStub.
 * A tap on the toggle emits a ModeConfigHolder carrying the other mode, read from the bound item.
 * setItem compares the incoming item with the one bound before it, updates only the views whose
 * title, mode or theme colour differs, and then hands the item to the base class.
 */
package com.welrerel.feature.userzone.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.fourthColorOf
import com.welrerel.app.theme.secondColorOf
import com.welrerel.app.theme.thirdColorOf
import com.welrerel.feature.userzone.items.ModeConfigItem
import com.welrerel.feature.userzone.params.EmptyZoneStub
import com.welrerel.feature.userzone.params.ModeConfigHolder
import com.welrerel.repository.model.config.UserZoneModeConfig
import io.reactivex.subjects.Subject

class ActionModeViewHolder(
    parent: ViewGroup, layout: Int,
    private val eventSubject: Subject<Any>
) : ItemViewHolder<ModeConfigItem>(parent, layout) {

    internal val mActionView by bindView<TextView>(R.id.userzone_tv_action)
    internal val mChangeModeView by bindView<ImageView>(R.id.userzone_img_change_mode)

    init {
        // Listeners are attached once at construction, so each handler reads the current item when
        // the tap happens rather than capturing one.
        mActionView.setOnClickListener { emitAction() }
        mChangeModeView.setOnClickListener { emitModeChange() }
    }

    private fun emitAction() {
        eventSubject.onNext(EmptyZoneStub())
    }

    // Requests the opposite of the current layout mode
    private fun emitModeChange() {
        // A tap before the first bind emits nothing.
        val item = this.item ?: return
        // Any mode other than LIST, including GRID, maps to a LIST request; for example a bound
        // GRID item emits ModeConfigHolder(LIST).
        if (item.userZoneModeConfig == UserZoneModeConfig.LIST)
            eventSubject.onNext(ModeConfigHolder(UserZoneModeConfig.GRID))
        else
            eventSubject.onNext(ModeConfigHolder(UserZoneModeConfig.LIST))
    }

    /**
     * Views change only on first bind or when a value differs from the previous item;
     * super.setItem runs last so item still returns that item.
     */
    override fun setItem(item: ModeConfigItem) {
        val oldItem = this.item
        val status = item.status

        if (oldItem == null || oldItem.title != item.title) {
            // A null or empty title hides the label with GONE, so it takes no space in the row.
            if (item.title.isNullOrEmpty()) mActionView.visibility = View.GONE
            else {
                mActionView.visibility = View.VISIBLE
                mActionView.text = item.title
            }

        }

        if (oldItem == null || oldItem.userZoneModeConfig != item.userZoneModeConfig) {
            // The icon shows the mode the button switches to
            if (item.userZoneModeConfig == UserZoneModeConfig.GRID)
                mChangeModeView.setImageResource(R.drawable.home_category_list_icon_normal)
            else
                mChangeModeView.setImageResource(R.drawable.home_category_grid_icon_normal)
        }

        // Each colour is resolved from status separately and compared by value, so a new status
        // object with equal colours causes no repaint.
        if (oldItem == null || oldItem.status.thirdColorOf() != status.thirdColorOf())
            itemView.setBackgroundColor(status.thirdColorOf())

        if (oldItem == null || oldItem.status.fourthColorOf() != status.fourthColorOf())
            mChangeModeView.setColorFilter(status.fourthColorOf())

        if (oldItem == null || oldItem.status.secondColorOf() != status.secondColorOf())
            mActionView.setTextColor(status.secondColorOf())

        super.setItem(item)
    }

}
