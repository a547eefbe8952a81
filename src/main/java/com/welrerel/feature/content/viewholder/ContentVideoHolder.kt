/*
 * Reuses the video tab's holder for videos inside content and only pads the full view, when it is
 * present. The padding is the horizontal content padding on the left and half the vertical content
 * padding on top, with zero on the right and bottom.
 */
package com.welrerel.feature.content.viewholder

import android.view.ViewGroup
import binding.bindDimen
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.feature.zonevideotab.viewholder.VideoViewHolder
import io.reactivex.subjects.Subject

class ContentVideoHolder(
    parent: ViewGroup, viewType: Int,
    videoRequestOptions: RequestOptions,
    glide: RequestManager,
    eventSubject: Subject<Any>
) : VideoViewHolder(parent, viewType, videoRequestOptions, glide, eventSubject) {

    private val contentPaddingHorizontal by bindDimen(R.dimen.contentPaddingHorizontal)
    private val contentPaddingVertical by bindDimen(R.dimen.contentPaddingVertical)

    init {
        fullView?.setPadding(contentPaddingHorizontal, contentPaddingVertical / 2, 0, 0)
    }
}
