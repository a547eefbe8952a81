/*
 * Pages come from CachedPagerAdapter through createView, bindView and releaseView. Glide loads
 * each page from the image's saved file, or from its url when the file is missing, and the load is
 * cleared when the page is let go.
 */
package com.welrerel.feature.offline.image

import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.welrerel.app.adapter.base.CachedPagerAdapter
import com.welrerel.app.view.TouchImageView
import com.welrerel.feature.offline.image.model.OfflineImage

/**
 * One zoomable page per image: the saved file when it is there, else the image's url.
 */
class ImageAdapter(
        private val glide: RequestManager,
        private val zoomListener: TouchImageView.Listener
) : CachedPagerAdapter<TouchImageView, OfflineImage>() {

    override fun createView(container: ViewGroup, position: Int): TouchImageView =
            TouchImageView(container.context).apply { setDoubleTapZoomListener(zoomListener) }

    /**
     * Clearing cancels any pending load into this page and lets go of its image.
     */
    override fun releaseView(view: TouchImageView) = glide.clear(view)

    override fun bindView(view: TouchImageView, position: Int) {
        // A position with no item leaves the page blank.
        val image = getItem(position) ?: return
        if (image.file.exists()) glide.load(image.file).into(view) else glide.load(image.url).into(view)
    }
}
