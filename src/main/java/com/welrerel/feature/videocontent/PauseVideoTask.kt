/*
 * Runnable that casts the given holder to VideoViewHolder3 and calls loadCover; any other holder
 * type throws ClassCastException.
 */
package com.welrerel.feature.videocontent

import android.support.v7.widget.RecyclerView
import com.welrerel.feature.videocontent.viewholder.VideoViewHolder3

class PauseVideoTask(private val holder: RecyclerView.ViewHolder) : Runnable {

    override fun run() {
        with(holder as VideoViewHolder3) {
            loadCover()
        }
    }
}
