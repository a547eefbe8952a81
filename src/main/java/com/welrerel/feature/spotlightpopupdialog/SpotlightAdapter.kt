/*
 * Pager adapter that inflates one SpotlightView per page and fills it from the SpotlightItem at
 * that position. Unlike the list view holder, it redraws every field on each bind. It also sets a
 * click listener that emits a SpotlightClickEvent on the inherited events stream, then applies the
 * item's theme last. Views are created and released through the CachedPagerAdapter hooks, and
 * releasing does no cleanup here.
 */
package com.welrerel.feature.spotlightpopupdialog

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.base.CachedPagerAdapter
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.view.SpotlightView
import com.welrerel.device.util.DimensionUtil
import com.welrerel.feature.spotlight.event.SpotlightClickEvent
import com.welrerel.feature.spotlight.model.SpotlightItem

class SpotlightAdapter(
        private val coverRequestOptions: RequestOptions,
        private val publisherRequestOptions: RequestOptions,
        private val glide: RequestManager)
    : CachedPagerAdapter<SpotlightView, SpotlightItem>() {

    override fun createView(container: ViewGroup, position: Int): SpotlightView {
        val context = container.context
        val inflater = LayoutInflater.from(context)
        // The cast requires the root of spotlight_item_layout to be a SpotlightView; any other
        // root throws ClassCastException.
        return inflater.inflate(R.layout.spotlight_item_layout, container, false) as SpotlightView
    }

    override fun releaseView(view: SpotlightView) {
    }

    override fun bindView(view: SpotlightView, position: Int) {
        val item = getItem(position)
        // A position with no item leaves the view as it was, including any click listener set
        // earlier.
        if (item != null) {
            val content = item.content
            val theme = item.theme

            view.setContentId(content.content.contentId)

            glide.load(item.imageUrl).apply(coverRequestOptions).into(view.coverView)

            if (content.labelText.isEmpty()) {
                view.labelView.visibility = View.GONE
            } else {
                view.labelView.visibility = View.VISIBLE
                view.labelView.text = TextFormatter.format(content.labelText)
                // Custom colors need both strings non-empty and parseable by Color.parseColor.
                // Otherwise the resource label colors are used, with the same 1.5 dp rounded
                // background.
                if (content.labelColor.isNotEmpty() && content.backgroundColor.isNotEmpty()) {
                    val textColor = Color.parseColor(content.labelColor)
                    view.labelView.setTextColor(textColor)

                    val background = GradientDrawable()
                    background.shape = GradientDrawable.RECTANGLE
                    background.setColor(Color.parseColor(content.backgroundColor))
                    background.cornerRadius = DimensionUtil.dpToPx(view.context, 1.5f)
                    view.labelView.background = background

                } else {
                    view.labelView.setTextColor(ContextCompat.getColor(view.context, R.color.label_text_color))
                    val background = GradientDrawable()
                    background.shape = GradientDrawable.RECTANGLE
                    background.setColor(ContextCompat.getColor(view.context, R.color.label_text_background))
                    background.cornerRadius = DimensionUtil.dpToPx(view.context, 1.5f)
                    view.labelView.background = background
                }
            }

            view.titleView.text = TextFormatter.format(
                    if (content.customTitle.isEmpty()) content.content.title
                    else content.customTitle)

            view.publisherView.text = content.content.publisherName
            glide.load(content.content.publisherIcon).apply(publisherRequestOptions).into(view.imagePublisher)
            // The listener captures item and position at bind time, so a page must be rebound
            // before a click reports a new position.
            view.setOnClickListener({
                events.onNext(SpotlightClickEvent(item.content, position))
            })
            // This is called on every bind, even when the theme is null.
            view.setNewTheme(theme)
        }
    }
}
