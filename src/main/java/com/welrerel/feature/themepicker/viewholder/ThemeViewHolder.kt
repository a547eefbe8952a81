/*
 * Binds a ThemeItem to a thumbnail, a name and a selection frame. On tap it emits a
 * ThemeSelectEvent for the bound theme into the shared subject. setItem compares each part with
 * the previously bound item and rewrites only the views whose inputs changed, then stores the new
 * item through super.setItem. Selected cells use one fixed accent color for the name, the frame
 * stroke and the mask; unselected cells take colors that ShadowStyles resolves from the item's
 * colors.
 */
package com.welrerel.feature.themepicker.viewholder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.RequestManager
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.device.util.DimensionUtil
import com.welrerel.feature.themepicker.event.ThemeSelectEvent
import com.welrerel.feature.themepicker.item.ThemeItem
import binding.bindView

import io.reactivex.subjects.Subject

class ThemeViewHolder(
    parent: ViewGroup, layoutId: Int,
    private val glide: RequestManager,
    private val eventSubject: Subject<Any>
) : ItemViewHolder<ThemeItem>(parent, layoutId) {

    private val thumbFrame: FrameLayout by bindView(R.id.theme_fl_thumb)
    private val thumbView: ImageView by bindView(R.id.theme_tv_thumb)
    private val nameView: TextView by bindView(R.id.theme_tv_name)

    init {
        itemView.setOnClickListener {
            emitSelection()
        }
    }

    /**
     * Does nothing before the first bind, while item is still null.
     */
    private fun emitSelection() = item?.let {
        eventSubject.onNext(ThemeSelectEvent(it.theme))
    }

    override fun setItem(item: ThemeItem) {
        val oldItem = this.item
        val theme = item.theme
        val colors = item.colors
        if (oldItem == null || oldItem.theme.title != theme.title) {
            val thumb = theme.title
            // A title starting with "#" is treated as a color string for Color.parseColor, which
            // throws IllegalArgumentException on a malformed value; any other title is loaded as
            // an image.
            if (thumb != null && thumb.startsWith("#")) {
                // Clearing first cancels any earlier Glide request for this view, so a late image
                // cannot overwrite the color.
                glide.clear(thumbView)
                thumbView.setImageResource(0)
                thumbView.setBackgroundColor(Color.parseColor(thumb))
            } else {
                glide.load(theme.title).into(thumbView)
                thumbView.setBackgroundColor(ShadowStyles.resolveCenterColor(theme.header))
            }
        }
        if (oldItem == null || oldItem.theme.name != theme.name) {
            nameView.text = theme.name
        }
        // selected
        if ((oldItem == null || oldItem.selected != item.selected) && item.selected) {
            val color = 0xFF01969A.toInt()
            nameView.setTextColor(color)

            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = DimensionUtil.dpToPx(itemView.context, 4f)
                setStroke(DimensionUtil.dpToPx(itemView.context, 3), color)
            }
            thumbFrame.background = drawable
        }
        // unselected color
        if ((oldItem == null || oldItem.selected != item.selected
            || ShadowStyles.resolveStartColor(oldItem.colors) != ShadowStyles.resolveStartColor(colors))
            && !item.selected) {
            nameView.setTextColor(ShadowStyles.resolveStartColor(colors))
        }
        if ((oldItem == null || oldItem.selected != item.selected) && item.selected) {
            (thumbView as? RoundMaskImageView)?.setColor(0xFF01969A.toInt())
        }
        if ((oldItem == null || oldItem.selected != item.selected
            || ShadowStyles.resolveCenterColor(oldItem.colors) != ShadowStyles.resolveCenterColor(colors))
            && !item.selected) {
            (thumbView as? RoundMaskImageView)?.setColor(ShadowStyles.resolveCenterColor(colors))
        }
        // Drops the stroke frame that was set for the selected state.
        if ((oldItem == null || oldItem.selected != item.selected) && !item.selected) {
            thumbFrame.background = null
        }

        super.setItem(item)
    }
}
