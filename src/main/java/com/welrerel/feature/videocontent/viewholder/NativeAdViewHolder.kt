/*
 * Binds a scaled native ad item into a recycler row and turns taps into events on a shared RxJava
 * subject. setItem first unregisters the previously bound ad, sets the child views' alpha to the
 * item's scale and resets the container. It then shows either a report-only message, or the title,
 * publisher, sponsored label and cover, or it hides the content when the item is not visible.
 * Remove taps post an AdFeedbackInfo, and content clicks coming through the ad listener post an
 * OpenUrlEvent unless the item is report-only. fadeAdsView and setAlphaWithDelay drive the fades,
 * and the item's scale field is both the stored opacity and the start value of the next container
 * fade.
 */
package com.welrerel.feature.videocontent.viewholder

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import binding.bindView
import com.dorrivo.ads.ZAdsListener
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.event.EmptyEvent
import com.welrerel.feature.videocontent.item.ScaledAdItem
import com.welrerel.feature.zonecontenttab.event.AdFeedbackInfo
import com.welrerel.feature.zonecontenttab.event.OpenUrlEvent

class NativeAdViewHolder(
        parent: ViewGroup, viewType: Int,
        private val coverRequestOptions: RequestOptions,
        private val glide: RequestManager,
        private val eventSubject: io.reactivex.subjects.Subject<Any>
) : ItemViewHolder<ScaledAdItem>(parent, viewType) {

    /**
     * Returns the ad container, the same view registered for ad interactions in setItem and faded
     * by fadeAdsView.
     */
    fun getAdsView(): View = adsContentView

    private val adsContentView by bindView<FrameLayout>(R.id.content_v_ads)
    private val titleView by bindView<TextView>(com.zalo.news.R.id.content_tv_title)
    private val sponsoredView by bindView<TextView>(R.id.content_tv_sponsored)
    private val publisherView by bindView<TextView>(com.zalo.news.R.id.content_tv_publisher)
    private val coverView by bindView<ImageView>(R.id.content_iv_cover)
    private val removeView by bindView<View>(R.id.content_iv_remove)
    private val reportView by bindView<TextView>(com.zalo.news.R.id.content_tv_report)


    init {
        // The remove button posts feedback for the bound item, and setItem shows it only for
        // clickable items that have feedback entities.
        removeView.setOnClickListener { postAdsDetail() }
    }

    private fun postAdsDetail() {
        // Nothing is posted before an item is bound, and a missing ad title or logo is sent as an
        // empty string.
        val scaledAdsNativeItem = item ?: return
        val adId = scaledAdsNativeItem.adId
        val nativeAd = scaledAdsNativeItem.nativeAd
        val adTitle = nativeAd?.title ?: ""
        val adImage = nativeAd?.logo ?: ""
        val adsName = scaledAdsNativeItem.publisher
        val adFeedbackEntities = scaledAdsNativeItem.feedbackEntities
        eventSubject.onNext(AdFeedbackInfo(adId, adTitle, adImage, adsName, adFeedbackEntities))
    }

    private fun postUrlClick(url: String) {
        val scaledAdsNativeItem = item ?: return
        // Report-only items never emit an OpenUrlEvent.
        if (scaledAdsNativeItem.isReportOnly) return
        // requestId comes from adsId, a different field from the adId sent with feedback.
        eventSubject.onNext(
                OpenUrlEvent(
                        requestId = scaledAdsNativeItem.adsId,
                        url = url,
                        articleId = scaledAdsNativeItem.articleId,
                        position = scaledAdsNativeItem.position))
    }

    override fun setItem(item: ScaledAdItem) {
        // The previous item's ad is unregistered before anything else, so a recycled holder does
        // not leave the old ad attached to adsContentView when the new one registers below.
        this.item?.nativeAd?.unregisterAdsInteraction()
        // Children take the item's scale as their alpha at once (zero duration), while any running
        // container fade is cancelled and the container is reset to fully opaque.
        setAlphaWithDelay(item.scale, 0, 0)
        adsContentView.animate().cancel()
        adsContentView.alpha = 1f
        if (item.isVisible) {
            adsContentView.visibility = View.VISIBLE
            // Report-only rows set the other children INVISIBLE rather than GONE, so the row keeps
            // its layout space while only the message shows.
            if (item.isReportOnly) {
                reportView.visibility = View.VISIBLE
                reportView.text = item.reportMessage
                titleView.visibility = View.INVISIBLE
                sponsoredView.visibility = View.INVISIBLE
                publisherView.visibility = View.INVISIBLE
                coverView.visibility = View.INVISIBLE
                removeView.visibility = View.INVISIBLE
            } else {
                reportView.visibility = View.GONE
                titleView.visibility = View.VISIBLE
                coverView.visibility = View.VISIBLE
                titleView.text = item.nativeAd?.title
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize.toFloat())
                // The publisher line collapses when the ad info is null or empty.
                if (item.nativeAd?.info.isNullOrEmpty()) {
                    publisherView.visibility = View.GONE
                } else {
                    publisherView.visibility = View.VISIBLE
                    publisherView.text = item.nativeAd?.info
                }
                if(item.isHidePrTag) {
                    sponsoredView.visibility = View.GONE
                } else {
                    sponsoredView.visibility = View.VISIBLE
                    sponsoredView.text = item.sponsoredText
                }
                glide.load(item.nativeAd?.logo).apply(coverRequestOptions).into(coverView)
                // The content view is registered with the ad, and the listener forwards each
                // content URL to postUrlClick and returns true.
                item.nativeAd?.registerAdsInteraction(adsContentView)
                item.nativeAd?.setAdsListener(object : ZAdsListener {
                    override fun onAdsContentHandler(url: String): Boolean {
                        postUrlClick(url)
                        return true
                    }
                })
                // An EmptyEvent is posted on every visible, non-report bind.
                eventSubject.onNext(EmptyEvent())
                // The remove button needs both conditions: a clickable item with an empty
                // feedbackEntities list leaves it GONE.
                removeView.visibility = if (item.isClickable && item.feedbackEntities.isNotEmpty()) View.VISIBLE else View.GONE
            }
        } else {
            // Invisible items keep their row space, and the child views are left as they were.
            adsContentView.visibility = View.INVISIBLE
        }
        // The base setItem runs last, after the unregister step at the top has read this.item for
        // the previously bound ad.
        super.setItem(item)
    }

    /**
     * All children are restored to full opacity at once, and then only the container fades from
     * the stored scale to the new one over 500 ms. For example, a stored 0.3 and a new 1 animate
     * the container from 0.3 to 1, and calling again with 1 returns after the child reset.
     */
    fun fadeAdsView(scale: Float) {
        setAlphaWithDelay(1f, 0, 0)
        val scaledAdsNativeItem = item ?: return
        if (scaledAdsNativeItem.scale == scale) return
        adsContentView.animate().cancel()
        adsContentView.alpha = scaledAdsNativeItem.scale
        adsContentView.animate().alpha(scale).withEndAction {
            adsContentView.alpha = scale
        }.setDuration(500).start()
        // The scale is stored at once, not when the fade ends, so a later call cancels this fade
        // and jumps the container to this target before it animates on.
        scaledAdsNativeItem.scale = scale
    }

    /**
     * Running child animations are cancelled first so an older fade cannot override the new alpha.
     * A zero duration applies the alpha at once, and otherwise each child fades over duration ms
     * after delay ms. Both calls in this class pass zero.
     */
    fun setAlphaWithDelay(alpha: Float, delay: Long, duration: Long) {
        titleView.animate().cancel()
        reportView.animate().cancel()
        sponsoredView.animate().cancel()
        coverView.animate().cancel()
        removeView.animate().cancel()
        publisherView.animate().cancel()
        if(duration == 0L) {
            titleView.alpha = alpha
            reportView.alpha = alpha
            sponsoredView.alpha = alpha
            coverView.alpha = alpha
            removeView.alpha = alpha
            publisherView.alpha = alpha
        } else {
            titleView.animate().alpha(alpha).withEndAction {
                titleView.alpha = alpha
            }.setDuration(duration).setStartDelay(delay).start()
            reportView.animate().alpha(alpha).withEndAction {
                reportView.alpha = alpha
            }.setDuration(duration).setStartDelay(delay).start()
            sponsoredView.animate().alpha(alpha).withEndAction {
                sponsoredView.alpha = alpha
            }.setDuration(duration).setStartDelay(delay).start()
            coverView.animate().alpha(alpha).withEndAction {
                coverView.alpha = alpha
            }.setDuration(duration).setStartDelay(delay).start()
            removeView.animate().alpha(alpha).withEndAction {
                removeView.alpha = alpha
            }.setDuration(duration).setStartDelay(delay).start()
            publisherView.animate().alpha(alpha).withEndAction {
                publisherView.alpha = alpha
            }.setDuration(duration).setStartDelay(delay).start()
        }
    }
}
