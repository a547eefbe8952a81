/*
 * Binds an image row of a question and reports taps on the image as IntParams events on the shared
 * eventSubject. setItem compares the new ImageItem with the previous one, still held in this.item
 * until super.setItem runs at the end. It then touches only what changed: the frame ratio, the
 * Glide load, the row height with its view-more overlay, and the theme colours.
 */
package com.welrerel.feature.question.viewholder

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import binding.bindDimen
import binding.bindOptionalView
import binding.bindView
import com.bumptech.glide.RequestManager
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.ShadowStyles.createGradient
import com.welrerel.app.theme.ShadowStyles.hasCenterChanged
import com.welrerel.app.theme.ShadowStyles.resolveCenterColor
import com.welrerel.app.view.FixedWidthRatioFrameLayout
import com.welrerel.device.DeviceInfo
import com.welrerel.feature.content.params.IntParams
import com.welrerel.feature.question.b.ImageItem

class QuestionImageViewHolder(parent: ViewGroup,
                              layoutRes: Int,
                              private val placeholderImage: Drawable,
                              private val placeholderNoImage: Drawable,
                              private val glide: RequestManager,
                              private val eventSubject: io.reactivex.subjects.Subject<Any>
) : ItemViewHolder<ImageItem>(parent, layoutRes) {
    private val frameLayoutDelegate = bindOptionalView<FixedWidthRatioFrameLayout>(R.id.content_fl_image)
    private val imageViewDelegate = bindView<ImageView>(R.id.content_iv_image)
    private val viewMoreDelegate = bindView<View>(R.id.question_v_viewmore)
    private val paddingNormalDelegate = bindDimen(R.dimen.paddingNormal)

    private val frameLayout by frameLayoutDelegate
    private val imageView by imageViewDelegate
    private val viewMore by viewMoreDelegate
    private val paddingNormal by paddingNormalDelegate
    /**
     * Read once at construction, so later changes to the parent's width do not resize images in
     * this holder.
     */
    private val parentWidth = parent.width

    init {
        imageView.setOnClickListener { openQuestion() }
    }

    private fun openQuestion() {
        // Nothing is emitted if the image is tapped before the first bind, while item is still
        // null.
        item?.let { eventSubject.onNext(IntParams(it.offsetX)) }
    }

    override fun setItem(item: ImageItem) {
        val row = this.item
        val progressStyle = item.progress

        // set ratio
        if (row == null || row.width != item.width || row.height != item.height) {
            // The frame is optional in the layout; a 1200×800 item gives a ratio of 1.5.
            frameLayout?.setRatio(item.width.toFloat() / item.height)
        }

        // set image url
        if (row == null || row.url != item.url || row.width != item.width || row.height != item.height) {
            if (item.url.isEmpty()) {
                // Clearing first cancels any pending request, so a slow earlier load cannot
                // replace the no-image placeholder.
                glide.clear(imageView)
                imageView.setImageDrawable(placeholderNoImage)
            } else {
                // fit the width to the parent, then keep the height within the max size
                val maxValue = DeviceInfo.getMaxConfigValue()
                // Integer arithmetic. Example: parentWidth 1080, paddingNormal 32 and maxValue
                // 2048 give width min(1016, 2048) = 1016. A 1000×3000 item then needs height
                // 3000*1016/1000 = 3048, which is over 2048, so the width becomes 1000*2048/3000 =
                // 682 (truncated) and the height 2048. The aspect ratio is kept while neither side
                // exceeds maxValue.
                var imageWidth = Math.min(parentWidth - paddingNormal*2, maxValue)
                var imageHeight = item.height*imageWidth/item.width
                if (imageHeight > maxValue) {
                    imageWidth = item.width*maxValue/item.height
                    imageHeight = maxValue
                }
                // override makes Glide decode at the computed size rather than full resolution,
                // and centerInside fits the image without cropping; a size change alone therefore
                // also triggers a reload.
                val options = com.bumptech.glide.request.RequestOptions().override(imageWidth,imageHeight)
                        .placeholder(placeholderImage)
                        .centerInside()
                glide
                        .load(item.url)
                        .apply(options)
                        .into(imageView)
            }
        }

        // set height
        if (row == null || row.offsetY != item.offsetY) {
            // offsetY is used as the row height in pixels. 400 gives height 400 with the overlay
            // and image shown; 1 gives a 1px row with the image invisible and the overlay gone; 0
            // or less wraps content with the overlay gone.
            val lp = itemView.layoutParams
            if (item.offsetY > 0) {
                lp.height = item.offsetY
            } else {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            viewMore.visibility = if (item.offsetY > 1) View.VISIBLE else View.GONE
            imageView.visibility = if (item.offsetY == 1) View.INVISIBLE else View.VISIBLE
            // Assigning the params back makes the new height take effect.
            itemView.layoutParams = lp
        }

        // set theme
        if (row == null || resolveCenterColor(row.progress) != resolveCenterColor(progressStyle))
            itemView.setBackgroundColor(resolveCenterColor(progressStyle))
        if (row == null || hasCenterChanged(row.progress, progressStyle))
            // The gradient drawable is only rebuilt when hasCenterChanged reports a change.
            viewMore.background = createGradient(progressStyle)

        super.setItem(item)
    }
}
