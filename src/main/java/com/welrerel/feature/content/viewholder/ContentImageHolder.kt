/*
 * Shows one image of a content list, posting the item's position to the shared event subject when
 * the image is clicked. Each bind sizes and loads the image with Glide and colours the
 * backgrounds, taking colours from the style for top items and from the presenter via ShadowStyles
 * otherwise. Each step compares the new item with the previous one in this.item and touches a view
 * only when the value changed. On the first bind the null-safe comparison yields null, which is
 * not false, so everything is applied.
 */
package com.welrerel.feature.content.viewholder

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import binding.bindDimen
import binding.bindView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.view.FixedWidthRatioFrameLayout
import com.welrerel.device.DeviceInfo
import com.welrerel.feature.content.item.ImageItem
import com.welrerel.feature.content.params.IntParams
import io.reactivex.subjects.Subject
import com.welrerel.app.theme.secondColorOf
import com.welrerel.app.theme.thirdColorOf

class ContentImageHolder(
    parent: ViewGroup, viewType: Int,
    private val placeholderImage: Drawable,
    private val placeholderNoImage: Drawable,
    private val glide: RequestManager,
    private val eventSubject: Subject<Any>
) : ItemViewHolder<ImageItem>(parent, viewType) {

    private val imageContainer by bindView<FrameLayout>(R.id.content_fl_image)
    private val imageView by bindView<ImageView>(R.id.content_iv_image)

    /**
     * Read once at construction, so the image sizes computed below never follow later changes to
     * the parent's width.
     */
    private val width: Int = parent.width
    private val paddingNormal by bindDimen(R.dimen.paddingNormal)
    private val paddingSmall by bindDimen(R.dimen.paddingSmall)

    init {
        imageView.setOnClickListener { postClickEvent() }
    }

    private fun postClickEvent() {
        item?.also {
            eventSubject.onNext(IntParams(it.position))
        }
    }

    override fun setItem(item: ImageItem) {
        val oldItem = this.item
        val presenter = item.presenter
        val style = item.style

        if (item.isTop) {
            imageContainer.setPadding(
                imageContainer.paddingLeft, if (item.showCover) paddingNormal else paddingSmall,
                imageContainer.paddingRight, if (item.showAuthor) paddingNormal else paddingSmall
            )
        }

        // The ratio is width over height, with the width converted to Float so the division is not
        // truncated; for example, 1600x900 gives about 1.78.
        if (oldItem?.run { imageWidth != item.imageWidth || imageHeight != item.imageHeight } != false) {
            (imageContainer as? FixedWidthRatioFrameLayout)?.setRatio(item.imageWidth.toFloat() / item.imageHeight)
        }

        if (oldItem?.run { url != item.url || imageWidth != item.imageWidth || imageHeight != item.imageHeight } != false) {
            // Clearing first cancels any pending Glide load, so a recycled view does not later
            // receive the previous item's image over the no-image placeholder.
            if (item.url.isEmpty()) {
                glide.clear(imageView)
                imageView.setImageDrawable(placeholderNoImage)
            } else {
                // Fit the image into the padded content width, never exceeding the device's maximum size
                val maxSize = DeviceInfo.getMaxConfigValue()
                // Example: width 1080, paddingNormal 32 and maxSize 4096 give fill_width 1016. A
                // 1000x3000 image then needs height 3048, which is under the cap. A 1000x5000
                // image would need 5080, so the height is capped at 4096 and the width becomes 819
                // after integer truncation.
                var fill_width = Math.min(width - 2 * paddingNormal, maxSize)
                var fill_height = fill_width * item.imageHeight / item.imageWidth
                if (fill_height > maxSize) {
                    fill_height = maxSize
                    fill_width = fill_height * item.imageWidth / item.imageHeight
                }
                val requestOptions = RequestOptions().override(fill_width, fill_height).placeholder(placeholderImage)
                glide.load(item.url).apply(requestOptions).into(imageView)
            }
        }

        if (item.isTop) {
            if (oldItem?.run { this.style.secondColorOf() != style.secondColorOf() } != false) {
                itemView.setBackgroundColor(style.secondColorOf())
            }
            if (oldItem?.run { this.style.thirdColorOf() != style.thirdColorOf() } != false) {
                imageContainer.setBackgroundColor(style.thirdColorOf())
            }
        } else {
            if (oldItem?.run { ShadowStyles.resolveCenterColor(this.presenter) != ShadowStyles.resolveCenterColor(presenter) } != false) {
                itemView.setBackgroundColor(ShadowStyles.resolveCenterColor(presenter))
            }
        }
        super.setItem(item)
    }
}
