/*
 * Binds a scaled sponsored video item into a recycler row and reports interactions as events on a
 * shared RxJava subject. setItem sets the player view's alpha to the item's scale, then fills the
 * duration badge, description, sponsored label, ad title, detail text, aspect ratio and landscape
 * cover, or hides the player when the item is not visible. Taps on the player run the ad click
 * only at full scale and then post a BoundViewHolder, while taps on the cover post a
 * CoverClickEvent carrying this holder. fadeVideoView animates the player view between scales and
 * stores the new scale on the item.
 */
package com.welrerel.feature.videocontent.viewholder

import android.util.TypedValue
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
import com.welrerel.app.event.EmptyEvent
import com.welrerel.app.util.AspectRatioUtil
import com.welrerel.app.view.AdsNativeVideoView
import com.welrerel.feature.videocontent.event.BoundViewHolder
import com.welrerel.feature.videocontent.event.CoverClickEvent
import com.welrerel.feature.videocontent.item.ScaledSponsoredItem
import java.util.Locale

class VideoViewHolder(
        parent: ViewGroup, viewType: Int,
        private val videoRequestOptions: RequestOptions,
        private val glide: RequestManager,
        private val eventSubject: io.reactivex.subjects.Subject<Any>
) : ItemViewHolder<ScaledSponsoredItem>(parent, viewType) {

    /**
     * These accessors expose the player view, its frame layout and the cover to whoever receives
     * this holder through BoundViewHolder or CoverClickEvent.
     */
    fun getPlayerView(): View = adsVideoView
    fun getContainerView(): ViewGroup = containerLayout
    fun getCoverImage(): View = coverView
    private val adsVideoView by bindView<View>(R.id.content_v_ads)
    private val coverView by bindView<ImageView>(com.zalo.news.R.id.video_iv_cover)
    private val durationView by bindView<TextView>(R.id.video_tv_duration)
    private val containerLayout by bindView<FrameLayout>(R.id.video_fl_video)
    private val titleView by bindView<TextView>(com.zalo.news.R.id.video_tv_title)
    private val sponsoredView by bindView<TextView>(R.id.video_tv_sponsored)
    private val publisherView by bindView<TextView>(R.id.video_tv_publisher)
    private val detailView by bindView<TextView>(R.id.video_tv_detail)


    init {
        adsVideoView.setOnClickListener { onVideoClick() }
        coverView.setOnClickListener { postVideoDetail() }
    }

    private fun onVideoClick() {
        val scaledAdsVideoItem = this.item ?: return
        val adsVideo = scaledAdsVideoItem.adsVideo ?: return
        // The ad click fires only when the scale is exactly 1, and at any other scale the tap
        // still posts BoundViewHolder. Without a bound item or adsVideo, nothing happens.
        if (scaledAdsVideoItem.scale == 1f) adsVideo.doAdsClick(adsVideo.adsMediaUrl)
        eventSubject.onNext(BoundViewHolder(this))
    }

    private fun postVideoDetail() {
        eventSubject.onNext(CoverClickEvent(this))
    }


    override fun setItem(item: ScaledSponsoredItem) {
        // Any fade left over from a previous item is cancelled, and the player view's alpha is set
        // straight to the stored scale.
        adsVideoView.animate()?.cancel()
        adsVideoView.alpha = item.scale
        if(item.isVisible) {
            adsVideoView.visibility = View.VISIBLE
            // duration
            if (item.duration > 0) {
                durationView.visibility = View.VISIBLE
                // Seconds are split into fields. For example, 3725 gives 01:02:05, and 125 gives
                // 02:05 because its hour part is 0. Locale.US keeps the digits ASCII.
                durationView.text = if (item.duration / 3600 > 0) {
                    "%02d:%02d:%02d".format(Locale.US, item.duration / 3600, (item.duration % 3600) / 60, (item.duration % 60))
                } else {
                    "%02d:%02d".format(Locale.US, (item.duration % 3600) / 60, (item.duration % 60))
                }
            } else {
                durationView.visibility = View.GONE
            }
            // description
            val adsVideo = item.adsVideo
            // The description goes into titleView and the ad title into publisherView, and each
            // view is GONE when its text is null or empty.
            val isHideDesc = adsVideo?.adsDescription.isNullOrEmpty()
            if (isHideDesc) {
                titleView.visibility = View.GONE
            } else {
                titleView.visibility = View.VISIBLE
                titleView.text = adsVideo?.adsDescription
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize.toFloat())
            }
            // sponsored
            if(item.isSponsoredHidden) {
                sponsoredView.visibility = View.GONE
            } else {
                sponsoredView.visibility = View.VISIBLE
                sponsoredView.text = item.sponsoredText
            }
            // title
            val isHideTitle = adsVideo?.adsTitle.isNullOrEmpty()
            if (isHideTitle) {
                publisherView.visibility = View.GONE
            } else {
                publisherView.visibility = View.VISIBLE
                publisherView.text = adsVideo?.adsTitle
            }
            // detail
            val isHideDetail = item.detailText.isNullOrEmpty()
            if (isHideDetail) {
                detailView.visibility = View.GONE
            } else {
                detailView.visibility = View.VISIBLE
                // The detail text is upper-cased with the device's default locale.
                detailView.text = item.detailText?.uppercase(Locale.getDefault())
            }
            // The ratio from the item's width and height is applied only when the player view is
            // an AdsNativeVideoView, and other views are left unchanged.
            val ratio = AspectRatioUtil.ratioOf(item.width, item.height)
            (adsVideoView as? AdsNativeVideoView)?.setRatio(ratio)
            // cover
            val cover = item.adsVideo?.adsLandscapeCoverUrl
            // Without a cover URL, any pending load is cleared and the drawable from
            // videoRequestOptions.getPlaceholderDrawable() is shown, so a reused holder does not keep the previous
            // cover.
            if (cover.isNullOrEmpty()) {
                glide.clear(coverView)
                coverView.setImageDrawable(videoRequestOptions.getPlaceholderDrawable())
            } else {
                glide.load(adsVideo?.adsLandscapeCoverUrl).apply(videoRequestOptions).into(coverView)
            }
            // An EmptyEvent is posted on every visible bind.
            eventSubject.onNext(EmptyEvent())
        } else {
            // Invisible items keep their row space, and the inner views keep whatever the previous
            // bind left.
            adsVideoView.visibility = View.INVISIBLE
        }
        super.setItem(item)
    }

    /**
     * The player view fades from the stored scale to the new one over 500 ms, and the call returns
     * early when no item is bound or the scale is unchanged. The new scale is saved at once, so
     * after a fade toward 0.5 starts, a tap sees 0.5 and onVideoClick skips the ad click.
     */
    fun fadeVideoView(scale: Float) {
        val scaledAdsVideoItem = this.item ?: return
        if (scaledAdsVideoItem.scale == scale) return
        adsVideoView.animate()?.cancel()
        adsVideoView.alpha = scaledAdsVideoItem.scale
        adsVideoView.animate().alpha(scale).withEndAction {
            adsVideoView.alpha = scale
        }.setDuration(500).start()
        scaledAdsVideoItem.scale = scale
    }

}
