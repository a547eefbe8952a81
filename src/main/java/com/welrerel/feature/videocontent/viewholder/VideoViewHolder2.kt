/*
 * Binds a video item as a card that shows only its cover area. The init step hides the title,
 * publisher, time and every action and comment view. Taps on the full view or the cover are sent
 * to the shared subject as events that carry this holder. setItem keeps the full view's alpha
 * equal to item.scale, and it reloads the ratio or poster only when these differ from the
 * previously bound item. setCover and loadPoster switch the cover between a supplied bitmap with
 * the play icon hidden and the Glide poster with the icon shown. fadeTo animates the full view
 * over 500 ms and saves the target in item.scale.
 */
package com.welrerel.feature.videocontent.viewholder

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.util.AspectRatioUtil
import com.welrerel.app.view.VideoFullCoverView
import com.welrerel.feature.videocontent.event.CoverClickEvent
import com.welrerel.feature.videocontent.event.FullViewClickEvent
import com.welrerel.feature.videocontent.item.VideoItem
import binding.bindView

class VideoViewHolder2(parent: ViewGroup,
                       viewType: Int,
                       private val _VideoRequestOptions: com.bumptech.glide.request.RequestOptions,
                       private val _Glide: RequestManager,
                       private val _EventSubject: io.reactivex.subjects.Subject<Any>)
    : ItemViewHolder<VideoItem>(parent, viewType) {

    private val _FullView: View by bindView(R.id.video_v_full)
    private val _CoverView: ImageView by bindView(com.zalo.news.R.id.video_iv_cover)
    private val _PlayView: ImageView by bindView(com.zalo.news.R.id.video_iv_play)
    private val _ContainerLayout: FrameLayout by bindView(R.id.video_fl_video)
    private val _TitleView: TextView by bindView(com.zalo.news.R.id.video_tv_title)
    private val _PublisherView: TextView by bindView(R.id.video_tv_publisher)
    private val _TimeView: TextView by bindView(R.id.video_tv_time)
    private val _EditView: ImageView by bindView(R.id.video_iv_edit)
    private val _WriteTextView: TextView by bindView(R.id.video_tv_write)
    private val _CommentView: ImageView by bindView(R.id.video_iv_comment)
    private val _ShareTextView: TextView by bindView(R.id.video_tv_share)
    private val _CommentTextViewCount: TextView by bindView(R.id.video_tv_comment_count)
    private val _CommentTextViewCountBlack: View by bindView(R.id.video_tv_comment_count_black)

    init {
        // Both events carry the holder itself, so a receiver can reach getContainer, getCoverView
        // and the bound item.
        _FullView.setOnClickListener { onFullViewClicked() }
        _CoverView.setOnClickListener { onCoverClicked() }
        // These views are hidden only once, when the holder is built, and setItem never changes
        // them, so they stay gone on every rebind.
        _TitleView.visibility = View.GONE
        _PublisherView.visibility = View.GONE
        _TimeView.visibility = View.GONE
        _EditView.visibility = View.GONE
        _WriteTextView.visibility = View.GONE
        _CommentView.visibility = View.GONE
        _ShareTextView.visibility = View.GONE
        _CommentTextViewCount.visibility = View.GONE
        _CommentTextViewCountBlack.visibility = View.GONE
    }

    fun getContainer(): ViewGroup = _ContainerLayout
    fun getCoverView(): ImageView = _CoverView

    fun setCover(coverBitmap: Bitmap?) {
        // A null bitmap leaves the current cover image in place, but the play icon is hidden
        // either way.
        if (coverBitmap != null) {
            _CoverView.setImageBitmap(coverBitmap)
        }
        _PlayView.visibility = View.GONE
    }

    fun loadPoster() {
        // The poster comes from the item bound at call time, and Glide gets a null model if
        // nothing is bound.
        _Glide.load(item?.contentVideo?.poster)
                .apply(_VideoRequestOptions)
                .into(_CoverView)
        _PlayView.visibility = View.VISIBLE
    }

    private fun onCoverClicked() {
        _EventSubject.onNext(CoverClickEvent(this))
    }

    private fun onFullViewClicked() {
        _EventSubject.onNext(FullViewClickEvent(this))
    }

    override fun setItem(item: VideoItem) {
        // Cancelling first stops an earlier fade from moving the alpha away from the value set
        // next.
        _FullView.animate().cancel()
        _FullView.alpha = item.scale
        val oldItem = this.item
        val video = item.contentVideo
        if (oldItem != null) {
            // The ratio is recomputed only when width or height changes; for example, 1280x720 to
            // 1920x1080 recomputes even though both are 16:9. A full view that is not a
            // VideoFullCoverView is skipped by the safe cast.
            if (oldItem.contentVideo.width != video.width || oldItem.contentVideo.height != video.height) {
                (_FullView as? VideoFullCoverView)?.setRatio(AspectRatioUtil.ratioOf(item.contentVideo.width, item.contentVideo.height))
            }
        } else {
            (_FullView as? VideoFullCoverView)?.setRatio(AspectRatioUtil.ratioOf(item.contentVideo.width, item.contentVideo.height))
        }
        // If the poster is unchanged, the cover is not reloaded, so a bitmap set earlier through
        // setCover stays visible after a rebind.
        if (oldItem == null || oldItem.contentVideo.poster != video.poster) {
            _Glide.load(item.contentVideo.poster)
                    .apply(_VideoRequestOptions)
                    .into(_CoverView)
        }
        // Called last so that this.item refers to the old item during the comparisons above.
        super.setItem(item)
    }

    fun fadeTo(alpha: Float) {
        animateAlpha(1f, 0, 0)
        val item = this.item
        if (item != null) {
            // Returns when the stored scale already equals the target, so no animation is
            // restarted.
            if (item.scale == alpha) return
            _FullView.animate().cancel()
            _FullView.alpha = item.scale
            _FullView.animate()
                    .alpha(alpha)
                    .withEndAction { _FullView.alpha = alpha }
                    .setDuration(500)
                    .start()
            // The scale is saved at the start of the fade, so a rebind mid-animation jumps
            // straight to the target alpha.
            item.scale = alpha
        }
    }

    fun animateAlpha(alpha: Float, startDelay: Long, duration: Long) {

    }
}
