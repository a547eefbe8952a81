/*
 * Supplies pager pages for a list of image items: each created page is inflated from a layout and
 * given the shared double-tap zoom listener, is filled from the item at its position through the
 * injected Glide request manager, and has its image request cleared when the base adapter releases
 * it.
 */
package com.welrerel.feature.image

import android.view.LayoutInflater
import android.view.ViewGroup

import com.bumptech.glide.RequestManager
import com.welrerel.R
import com.welrerel.app.adapter.base.CachedPagerAdapter
import com.welrerel.app.view.TouchImageView
import com.welrerel.feature.image.item.ImageItem

class ImageAdapter(
        private val glide: RequestManager,
        private val zoomListener: TouchImageView.ZoomListener
) : CachedPagerAdapter<ImageItemViewWrapper, ImageItem>() {

    override fun createView(container: ViewGroup, position: Int): ImageItemViewWrapper {
        val inflater = LayoutInflater.from(container.context)
        val view = inflater.inflate(R.layout.image_item_image, container, false) as ImageItemViewWrapper
        view.imageView.setDoubleTapZoomListener(zoomListener)
        return view
    }

    override fun releaseView(view: ImageItemViewWrapper) = glide.clear(view.imageView)

    override fun bindView(view: ImageItemViewWrapper, position: Int) {
        // A position with no item leaves the page unbound.
        getItem(position)?.let { item ->
            view.bind(item, glide)
        }
    }
}
