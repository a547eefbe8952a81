/*
 * Shows one image in a zoomable view with loading and error overlays. bind stores the item and a
 * Glide request manager, then loadImage works out a target size and starts the request. That size
 * comes from the item's dimensions, capped by a device limit. The retry view reruns loadImage with
 * the last bound item. The request listener hides the spinner on success and shows the error view
 * on failure.
 */
package com.welrerel.feature.image

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import binding.ViewBinder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.welrerel.R
import com.welrerel.app.view.TouchImageView
import com.welrerel.device.DeviceInfo
import com.welrerel.feature.image.item.ImageItem

class ImageItemViewWrapper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    val imageView: TouchImageView by ViewBinder.bindView(this, R.id.image_iv_image)
    val loadingView: ProgressBar by ViewBinder.bindView(this, R.id.image_pb_loading)
    val errorView: View by ViewBinder.bindView(this, com.zalo.news.R.id.error_rl_root)
    val retryView: View by ViewBinder.bindView(this, com.zalo.news.R.id.error_tv_action)

    private var imageItem: ImageItem? = null
    private var glide: RequestManager? = null

    /**
     * Retry reuses the last bound item and request manager. Before bind, the item is null and the
     * click does nothing.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        retryView.setOnClickListener {
            loadImage()
        }
    }

    fun bind(imageItem: ImageItem, glide: RequestManager) {
        this.imageItem = imageItem
        this.glide = glide
        loadImage()
    }

    private fun loadImage() {
        imageItem?.let { imageItem ->
            loadingView.visibility = View.VISIBLE
            errorView.visibility = View.GONE
            val maxImage = DeviceInfo.getMaxConfigValue() / 2
            // Half of the device's max config value caps the decoded size. A result of 0 or less
            // falls back to 2048.
            val maxConfig = if (maxImage <=0) 2048 else maxImage
            // With a cap of 2048, a 4000x3000 image gives maxSize 2048, width 2048 and height
            // 2048*3000/4000 = 1536. A 3000x4000 image first gets height 2730 through integer
            // division. That exceeds 2048, so height becomes 2048 and width 2048*3000/4000 = 1536.
            var maxSize = Math.min(maxConfig, Math.max(imageItem.width, imageItem.height))
            var width = Math.min(imageItem.width, maxSize)
            if (width <= 0) width = maxSize
            var height = width * imageItem.height / imageItem.width
            if (height > maxSize) {
                height = maxSize
                width = height * imageItem.width / imageItem.height
            }
            // Disk caching is off, so every load and retry fetches from the source.
            val requestOptions = RequestOptions()
                .override(width, height)
                .placeholder(ColorDrawable(0xFF000000.toInt()))
                .useAnimationPool(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
            glide?.load(imageItem.url)
                ?.apply(requestOptions)
                ?.listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        loadingView.visibility = View.GONE
                        // Returning false lets Glide go on to set the drawable on imageView.
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        loadingView.visibility = View.GONE
                        errorView.visibility = View.VISIBLE
                        // Returning true marks the failure as handled, so Glide applies no error
                        // drawable and the error overlay takes its place.
                        return true
                    }

                })?.into(imageView)
        }
    }

}
