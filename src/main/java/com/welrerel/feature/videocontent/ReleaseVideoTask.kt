/*
 * Runnable that casts the given holder to VideoContentViewHolder and calls loadCover; any other
 * holder type throws ClassCastException.
 */
package com.welrerel.feature.videocontent

import android.support.v7.widget.RecyclerView
import com.welrerel.feature.videocontent.viewholder.VideoContentViewHolder

class ReleaseVideoTask(private val holder: RecyclerView.ViewHolder) : Runnable {

    override fun run() {
        with(holder as VideoContentViewHolder) {
            loadCover()
        }
    }
}
