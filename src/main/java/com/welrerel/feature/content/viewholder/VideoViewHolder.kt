package com.welrerel.feature.content.viewholder

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import binding.bindView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.feature.content.item.VideoItem
import com.welrerel.feature.content.params.ViewHolderParams
import io.reactivex.subjects.Subject

/**
 * A video block of an article (or a channel's body): its poster with the duration, and the frame that the shared
 * player view is put in ([containerView]). A tap on the poster posts [ViewHolderParams] with this holder.
 */
open class VideoViewHolder(
    parent: ViewGroup, layoutId: Int,
    private val requestOptions: RequestOptions,
    private val glide: RequestManager,
    private val eventSubject: Subject<Any>
) : ItemViewHolder<VideoItem>(parent, layoutId) {

    private val containerLayout by bindView<FrameLayout>(R.id.video_fl_video)
    val coverImage by bindView<ImageView>(com.zalo.news.R.id.video_iv_cover)
    private val playView by bindView<ImageView>(com.zalo.news.R.id.video_iv_play)
    private val durationView by bindView<TextView>(R.id.video_tv_duration)

    val containerView: ViewGroup
        get() = containerLayout

    init {
        coverImage.setOnClickListener { eventSubject.onNext(ViewHolderParams(this)) }
    }

    /** Shows [bitmap] (the player's last frame) over the poster while the player is away; null shows the poster. */
    fun setCoverBitmap(bitmap: Bitmap?) {
        if (bitmap != null) coverImage.setImageBitmap(bitmap) else item?.let { load(it) }
    }

    override fun setItem(item: VideoItem) {
        val oldItem = this.item
        super.setItem(item)
        if (oldItem?.video != item.video) load(item)
        val duration = item.video.duration
        durationView.visibility = if (item.video.isShowDuration && !duration.isNullOrEmpty()) View.VISIBLE else View.GONE
        durationView.text = duration
        playView.visibility = View.VISIBLE
    }

    private fun load(item: VideoItem) {
        glide.load(item.video.poster).apply(requestOptions).into(coverImage)
    }
}
