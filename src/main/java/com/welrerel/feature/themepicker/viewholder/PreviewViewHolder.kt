/*
 * Binds a PreviewItem to a cell that loads its URL through Glide into an image view sized to a
 * 9:16 box. A progress bar shows until the request finishes or fails. The load runs only when the
 * URL differs from the previously bound item, so rebinding the same preview does not restart it.
 */
package com.welrerel.feature.themepicker.viewholder

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.device.DeviceInfo
import com.welrerel.feature.themepicker.item.PreviewItem
import binding.bindView

class PreviewViewHolder(
    parent: ViewGroup, layoutId: Int,
    private val glide: RequestManager
) : ItemViewHolder<PreviewItem>(parent, layoutId) {

    /**
     * Read once when the holder is built, so later resizes of the parent are not seen; it is the
     * starting height of the 9:16 box.
     */
    private val previewHeight = parent.height
    private val previewView: ImageView by bindView(R.id.theme_iv_preview)
    private val loadingView: ProgressBar by bindView(R.id.theme_pb_loading)

    override fun setItem(item: PreviewItem) {
        val oldItem = this.item
        if (oldItem == null || oldItem.url != item.url) {
            var width = DeviceInfo.getMaxConfigValue()
            // image ratio 9 / 16
            var height = previewHeight
            // Width that keeps 9:16 at the full height. For example, height 1600 gives 900; if
            // DeviceInfo.getMaxConfigValue() is 1080, the else branch keeps width 900 and height
            // 1600. Height 2400 gives 1350, which is greater than 1080, so height becomes 1080 *
            // 1920 / 1090 = 1902 and width stays 1080.
            val expectedWidth = height * 9 / 16
            if (expectedWidth > width) {
                // 1090 * 1080 / 1920 = 613
                height = (width * 1920 / 1090)
            } else {
                width = (expectedWidth)
            }
            loadingView.visibility = View.VISIBLE
            val options = RequestOptions()
                .override(width, height)
                .placeholder(ColorDrawable(0xFFEFEEF4.toInt()))
                .centerInside()
            glide
                .load(item.url)
                .apply(options)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        loadingView.visibility = View.GONE
                        // Returning true tells Glide the failure is handled, so the target's own
                        // failure handling is skipped.
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        loadingView.visibility = View.GONE
                        // Returning false lets Glide go on to set the drawable into previewView.
                        return false
                    }
                })
                .into(previewView)

        }
        // Called last so that this.item still holds the previous item during the comparison above.
        super.setItem(item)
    }
}
