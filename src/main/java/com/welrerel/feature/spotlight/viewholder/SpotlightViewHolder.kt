/*
 * Binds a SpotlightItem into a list row and reports clicks on that row. Each bind compares the new
 * item with the one bound before it. It redraws only the cover, label, label colors, title,
 * publisher name or publisher icon whose source values changed, then applies the theme to the root
 * view. A click pushes a SpotlightClickEvent with the bound content and the current adapter
 * position onto the shared eventSubject.
 */
package com.welrerel.feature.spotlight.viewholder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.view.SpotlightView
import com.welrerel.device.util.DimensionUtil
import com.welrerel.feature.spotlight.event.SpotlightClickEvent
import com.welrerel.feature.spotlight.model.SpotlightItem
import io.reactivex.subjects.Subject

class SpotlightViewHolder(parent: ViewGroup,
                          layoutId: Int,
                          private val coverRequestOptions: RequestOptions,
                          private val publisherRequestOptions: RequestOptions,
                          private val glide: RequestManager,
                          private val eventSubject: Subject<Any>)
    : ItemViewHolder<SpotlightItem>(parent, layoutId) {

    /**
     * Each of these view properties runs findViewById on every access instead of caching the
     * result.
     */
    private val rootView: View
        get() = itemView.findViewById(com.zalo.news.R.id.root_view)
    private val coverView: ImageView
        get() = itemView.findViewById(R.id.spotlight_iv_cover)
    private val labelView: TextView
        get() = itemView.findViewById(R.id.tv_label)
    private val titleView: TextView
        get() = itemView.findViewById(R.id.tv_title)
    private val publisherView: TextView
        get() = itemView.findViewById(R.id.tv_publisher)
    private val publisherImageView: ImageView
        get() = itemView.findViewById(R.id.spotlight_iv_publisher)
    private val isPhone: Boolean
        get() = itemView.resources.getBoolean(R.bool.isPhone)
    private val titleTextSize: Int
        get() = itemView.resources.getDimensionPixelSize(R.dimen.textTitleSmall1)

    /**
     * A single listener serves the holder's whole lifetime and reads whatever item is bound when
     * the click happens.
     */
    init {
        itemView.setOnClickListener {
            emitClick()
        }
    }

    /**
     * Emits nothing while no item is bound. The position is read at click time, not bind time, so
     * it reflects moves since binding.
     */
    private fun emitClick() = item?.let {
        val newPosition = adapterPosition
        eventSubject.onNext(SpotlightClickEvent(it.content, newPosition))
    }

    override fun setItem(value: SpotlightItem) {
        // Only the views whose data differs from the previously bound item are refreshed.
        val oldValue = item
        val content = value.content
        val theme = value.theme

        if (oldValue == null || oldValue.imageUrl != value.imageUrl) {
            glide.load(value.imageUrl).apply(coverRequestOptions).into(this.coverView)
        }

        if (oldValue == null || oldValue.content.labelText != content.labelText) {
            if (content.labelText.isEmpty()) {
                labelView.visibility = View.GONE
            } else {
                labelView.visibility = View.VISIBLE
                labelView.text = TextFormatter.format(content.labelText)
            }
        }
        // The label is restyled when its text or either color changes, but only if the label is
        // non-empty. An emptied label is just hidden and keeps its old background.
        if ((oldValue == null || oldValue.content.labelText != content.labelText
                        || oldValue.content.backgroundColor != content.backgroundColor
                        || oldValue.content.labelColor != content.labelColor)
                && content.labelText.isNotEmpty()) {
            // Custom colors apply only when both strings are set, and Color.parseColor must accept
            // them, e.g. #FF0000. If either is empty, the resource default colors are used.
            if (content.backgroundColor.isNotEmpty() && content.labelColor.isNotEmpty()) {
                val textColor = Color.parseColor(content.labelColor)
                labelView.setTextColor(textColor)

                val background = GradientDrawable()
                background.shape = GradientDrawable.RECTANGLE
                background.setColor(Color.parseColor(content.backgroundColor))
                // The corner radius is 1.5 dp converted to pixels for the current density.
                background.cornerRadius = DimensionUtil.dpToPx(itemView.context, 1.5f)
                labelView.background = background

            } else {
                labelView.setTextColor(ContextCompat.getColor(itemView.context, R.color.label_text_color))
                val background = GradientDrawable()
                background.shape = GradientDrawable.RECTANGLE
                background.setColor(ContextCompat.getColor(itemView.context, R.color.label_text_background))
                background.cornerRadius = DimensionUtil.dpToPx(itemView.context, 1.5f)
                labelView.background = background
            }
        }

        // A non-empty customTitle takes precedence over the content's own title.
        if (oldValue == null || oldValue.content.content.title != content.content.title
                || oldValue.content.customTitle != content.customTitle) {
            titleView.text = TextFormatter.format(
                    if (content.customTitle.isEmpty()) content.content.title
                    else content.customTitle)

            if (isPhone) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())
            } else {
                // Non-phone layouts scale the size by 1.5. For example, 31 px becomes 93 / 2f =
                // 46.5 px, because the multiply is integer and the divide is float.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * 3 / 2f)
            }
        }

        if (oldValue == null || oldValue.content.content.publisherName != content.content.publisherName) {
            publisherView.text = content.content.publisherName
        }
        if (oldValue == null || oldValue.content.content.publisherIcon != content.content.publisherIcon) {
            glide.load(content.content.publisherIcon).apply(publisherRequestOptions).into(this.publisherImageView)
        }

        // The theme is reapplied on every bind, changed or not, but only when the root view is a
        // SpotlightView.
        if (rootView is SpotlightView) {
            (rootView as SpotlightView).setNewTheme(theme)
        }
        super.setItem(value)
    }

}
