/*
 * Shows a scaled ad slot as a banner card and passes ad clicks on as events. The banner image is
 * loaded through Glide, and the item's native ad is attached to the cover frame. URLs from that ad
 * go out as OpenUrlEvent on the shared subject. The frame's alpha follows item.scale: fadeTo
 * animates it and stores the target back into the item, so a later setItem brings back the same
 * alpha. animateAlpha changes only the banner image, and setItem and fadeTo both reset it to
 * opaque at once.
 */
package com.welrerel.feature.videocontent.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.dorrivo.ads.ZAdsListener
import com.bumptech.glide.RequestManager
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.event.EmptyEvent
import com.welrerel.feature.videocontent.item.ScaledAdSlotItem
import com.welrerel.feature.zonecontenttab.event.OpenUrlEvent
import binding.bindView

class AdsViewHolder(parent: ViewGroup,
                    viewType: Int,
                    private val _BannerRequestOptions: com.bumptech.glide.request.RequestOptions,
                    private val _Glide: RequestManager,
                    private val _EventSubject: io.reactivex.subjects.Subject<Any>
) : ItemViewHolder<ScaledAdSlotItem>(parent, viewType) {

    private val _AdsEventView: FrameLayout by bindView(R.id.event_ads_fl_cover)
    private val _AdsImageView: ImageView by bindView(R.id.event_ads_iv_banner)

    fun getAdsView(): View = _AdsEventView

    private fun openUrl(url: String) {
        // Ad clicks that arrive while no item is bound are dropped. The ads id, zone id and
        // position are read from whichever item is bound when the click arrives.
        val item = this.item ?: return
        _EventSubject.onNext(OpenUrlEvent(item.adsId, url, item.zoneId, item.position))
    }

    override fun setItem(item: ScaledAdSlotItem) {
        // this.item still holds the previous item here, because super.setItem runs last. The old
        // ad is released from the shared frame before the new one registers on it.
        this.item?.adsNative?.unregisterAdsInteraction()
        // Duration 0 takes the instant branch of animateAlpha, so the banner becomes fully opaque
        // right away.
        animateAlpha(1f, 0, 0)
        // A fade left running from the previous binding is stopped before the frame jumps to the
        // new item's stored scale.
        _AdsEventView.animate().cancel()
        _AdsEventView.alpha = item.scale
        if (item.hasAds) {
            _AdsEventView.visibility = View.VISIBLE
            _Glide.load(item.banner).apply(_BannerRequestOptions).into(_AdsImageView)
            item.adsNative?.registerAdsInteraction(_AdsEventView)
            // The listener forwards the URL through openUrl and then returns true.
            item.adsNative?.setAdsListener(object : ZAdsListener {
                override fun onAdsContentHandler(url: String): Boolean {
                    openUrl(url)
                    return true
                }
            })
            _EventSubject.onNext(EmptyEvent())
        } else _AdsEventView.visibility = View.INVISIBLE
        // The layout request is posted, so it runs after the current pass instead of inside it.
        itemView.post { itemView.requestLayout() }
        super.setItem(item)
    }

    fun fadeTo(alpha: Float) {
        animateAlpha(1f, 0, 0)
        val item = this.item
        if (item != null) {
            // No animation is started when the target is already stored, for example scale 0.5 and
            // fadeTo(0.5).
            if (item.scale == alpha) return
            _AdsEventView.animate().cancel()
            _AdsEventView.alpha = item.scale
            _AdsEventView.animate()
                .alpha(alpha)
                .withEndAction { _AdsEventView.alpha = alpha }
                .setDuration(500)
                .start()
            // The target is saved when the fade starts, so a rebind partway through jumps straight
            // to the final alpha.
            item.scale = alpha
        }
    }

    fun animateAlpha(alpha: Float, startDelay: Long, duration: Long) {
        _AdsImageView.animate().cancel()
        // A zero duration sets the alpha directly, with no animator and no end action.
        if (duration == 0L) {
            _AdsImageView.alpha = alpha
        } else {
            _AdsImageView.animate()
                    .alpha(alpha)
                    .withEndAction { _AdsImageView.alpha = alpha }
                    .setDuration(duration)
                    .setStartDelay(startDelay)
                    .start()
        }
    }
}
