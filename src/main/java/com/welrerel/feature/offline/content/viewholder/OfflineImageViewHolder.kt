/*
 * Binds an OfflineVideoItem to an image row that shows a locally stored file and falls back to the
 * remote url. The row width is read once from the parent when the holder is built, and setItem
 * uses it with the item's width and height to fix the frame ratio and the decode size. As in other
 * holders, each part is redone only when its inputs differ from the previously bound item, which
 * super.setItem stores at the end. Taps on the image publish IntParams carrying the item's index.
 */
package com.welrerel.feature.offline.content.viewholder

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import binding.ViewBinder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.view.FixedWidthRatioFrameLayout
import com.welrerel.device.DeviceInfo
import com.welrerel.feature.content.params.IntParams
import com.welrerel.feature.offline.content.items.OfflineVideoItem
import io.reactivex.subjects.Subject
import com.welrerel.app.theme.secondColorOf
import com.welrerel.app.theme.thirdColorOf

class OfflineImageViewHolder(parent: ViewGroup,
                             type: Int,
                             private val placeholderImage: Drawable,
                             private val placeholderNoImage: Drawable,
                             private val glide: RequestManager,
                             private val eventSubject: Subject<Any>)
    : ItemViewHolder<OfflineVideoItem>(parent, type) {
    private val frameLayout by ViewBinder.bindView<View>(this, R.id.content_fl_image)
    private val imageView by ViewBinder.bindView<ImageView>(this, R.id.content_iv_image)
    private val paddingNormal by ViewBinder.bindDimen(this, R.dimen.paddingNormal)
    /**
     * Captured once at construction, so it stays at the parent's width at that moment even if the
     * parent later resizes.
     */
    private val imageWidth: Int = parent.width
    private val contentPaddingHorizontal by ViewBinder.bindDimen(this, R.dimen.contentPaddingHorizontal)
    private val paddingSmall by ViewBinder.bindDimen(this, R.dimen.paddingSmall)

    init {
        imageView.setOnClickListener { publishOpenEvent() }
    }

    /**
     * Does nothing before the first bind, when item is still null.
     */
    private fun publishOpenEvent() {
        item?.let {
            eventSubject.onNext(IntParams(it.index))
        }
    }

    override fun setItem(item: OfflineVideoItem) {
        val oldItem = this.item
        val meta = item.meta
        val stats = item.stats
        // Top rows get their padding on every bind: vertical padding widens to paddingNormal when
        // a cover is shown above or an author below.
        if (item.isTop) {
            frameLayout.setPadding(contentPaddingHorizontal,
                    if (item.showCover) paddingNormal else paddingSmall,
                    contentPaddingHorizontal,
                    if (item.showAuthor) paddingNormal else paddingSmall)
        }
        if (oldItem == null || oldItem.width != item.width || oldItem.height != item.height) {
            (frameLayout as? FixedWidthRatioFrameLayout)?.apply {
                // Ratio is width over height, e.g. 1600x900 gives about 1.78.
                this.setRatio(item.width.toFloat() / item.height)
            }
        }
        if (oldItem == null || oldItem.url != item.url
                || oldItem.file != item.file
                || oldItem.width != item.width
                || oldItem.height != item.height) {
            // An empty url shows the no-image placeholder even when a local file is set.
            if (item.url.isEmpty()) {
                glide.clear(imageView)
                imageView.setImageDrawable(placeholderNoImage)
            } else {
                // Fit the image into the available width, capping its height at the maximum size
                val maxSize = DeviceInfo.getMaxConfigValue()
                // Example: parent 1080, paddingNormal 32, maxSize 2048, item 500x2000: nw = 1016,
                // iw = 2000*1016/500 = 4064, which exceeds 2048, so iw = 2048 and nw =
                // 500*2048/2000 = 512, keeping the aspect ratio.
                var nw = minOf(imageWidth - paddingNormal * 2, maxSize)
                var iw = item.height * nw / item.width
                if (iw > maxSize) {
                    iw = maxSize
                    nw = item.width * iw / item.height
                }
                val options = RequestOptions().override(nw, iw)
                        .placeholder(placeholderImage)
                        .centerInside()
                // The local file is tried first; only if it fails does Glide load the url, using
                // the same size and placeholder options.
                glide.load(item.file)
                        .error(
                                glide.load(item.url)
                                        .apply(options)
                        ).apply(options)
                        .into(imageView)
            }
        }
        // Top rows take their colours from stats, while the others use the center colour from
        // meta.
        if (item.isTop) {
            if (oldItem == null || oldItem.stats.secondColorOf() != stats.secondColorOf()) {
                itemView.setBackgroundColor(stats.secondColorOf())
            }
            if (oldItem == null || oldItem.stats.thirdColorOf() != stats.thirdColorOf()) {
                frameLayout.setBackgroundColor(stats.thirdColorOf())
            }
        } else {
            if (oldItem == null || ShadowStyles.resolveCenterColor(oldItem.meta) != ShadowStyles.resolveCenterColor(meta))
                itemView.setBackgroundColor(ShadowStyles.resolveCenterColor(meta))
        }
        super.setItem(item)
    }
}
