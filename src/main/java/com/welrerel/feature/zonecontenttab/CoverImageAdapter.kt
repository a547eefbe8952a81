/*
 * Pager adapter that shows each ZoneContentItem's summary as a center-cropped ImageView loaded
 * through Glide with the given RequestOptions; a null item gets no load, and releasing a view
 * clears its Glide request.
 */
package com.welrerel.feature.zonecontenttab

import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.adapter.base.TypedPagerAdapter
import com.welrerel.feature.zonecontenttab.item.ZoneContentItem

class CoverImageAdapter(private val requestOptions: RequestOptions, private val glide: RequestManager) : TypedPagerAdapter<ImageView, ZoneContentItem>() {
    override fun getViewType(position: Int): Int {
        return when (position) {
            // Example with count 6: positions 0 and 4 give 1, positions 1 and 5 give 2, and
            // positions 2 and 3 give 0.
            0, count - 2 -> 1
            1, count - 1 -> 2
            else -> 0
        }
    }

    override fun createView(container: ViewGroup, viewType: Int): ImageView
            = ImageView(container.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    override fun releaseView(view: ImageView) {
        glide.clear(view)
    }

    override fun bindView(view: ImageView, position: Int) {
        getItem(position)?.run {
            glide.load(summary).apply(requestOptions).into(view)
        }
    }
}
