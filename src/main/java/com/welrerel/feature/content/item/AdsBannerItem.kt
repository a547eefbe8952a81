/*
 * Represents one ads content body as a list entry and receives its banner from the factory.
 * onAdsLoaded stores the ZAdsBanner, attaches a listener and starts loading with the item's tag.
 * When loading finishes, the listener removes itself, pauses any AdView inside the banner and
 * notifies the weakly held AdsBannerListener.
 */
package com.welrerel.feature.content.item

import com.dorrivo.ads.ZAdsBanner
import com.dorrivo.ads.ZAdsErrorCode
import com.dorrivo.ads.ZAdsListener
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdListener2
import com.welrerel.data.AdsFactory
import com.welrerel.device.view.ActivityUtils
import com.welrerel.repository.model.AdsContentBody
import com.google.android.gms.ads.AdView
import timber.log.Timber
import java.lang.ref.WeakReference

class AdsBannerItem(
    val ads: AdsContentBody,
    private val tag: String,
    val key: String,
    var presenter: AdListener2?
) : ListItem, AdsFactory.AdsListener<ZAdsBanner> {

    /**
     * Null until onAdsLoaded runs; only this class sets it.
     */
    var banner: ZAdsBanner? = null
        private set

    var listener: WeakReference<AdsBannerListener>? = null

    /**
     * Starts true; callers read and change it through isNeedsLoad and setNeedsLoad.
     */
    private var needsLoad: Boolean = true

    fun isNeedsLoad(): Boolean {
        return needsLoad
    }

    fun setNeedsLoad(needsLoad: Boolean) {
        this.needsLoad = needsLoad
    }

    fun isAdsLoaded(): Boolean {
        return banner?.isAdsLoaded ?: false
    }

    /**
     * Changes this item and returns it rather than building a copy.
     */
    fun withPresenter(
        presenter: AdListener2?
    ) : AdsBannerItem {
        this.presenter = presenter
        return this
    }

    /**
     * Hash and equality use only ads.index, so items with the same index match whatever their tag,
     * key or banner.
     */
    override fun hashCode(): Int {
        return ads.index.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is AdsBannerItem && (other === this || other.ads.index == ads.index)
    }

    override fun onAdsLoaded(successList: ZAdsBanner) {
        banner = successList
        successList.apply {
            this.setAdsListener(object : ZAdsListener {
                override fun onAdsLoadFailed(errorCode: Int) {
                    Timber.d("onAdsLoadFailed: %s %s", successList.getAdsZoneId(), ZAdsErrorCode.getMessage(errorCode))
                }

                override fun onAdsLoadFinished() {
                    Timber.d("onAdsLoadFinished: %s", successList.getAdsZoneId())
                    successList.setAdsListener(null)
                    successList.let {
                        // If no AdView is found, the safe cast yields null and nothing is paused.
                        val adView = ActivityUtils.findChildView(AdView::class.java, it) as? AdView
                        adView?.pause()
                    }
                    // Skipped when listener was never set or its target has been collected.
                    listener?.get()?.onHolderAttached(this@AdsBannerItem)
                }

            })
            this.loadAds(this@AdsBannerItem.tag)
        }
    }

    interface AdsBannerListener {
        fun onHolderAttached(item: AdsBannerItem)
    }
}
