/*
 * Wraps one video ad as a list row: onAdsLoaded stores the ad and reports the row to the weakly
 * held callback. The report comes at once if the ad is already loaded, otherwise after a load
 * started with the row's tag finishes. That finished load's JSON metadata fills the PR-tag flag,
 * width, height and action that the getters expose. The callback must be set before the ad
 * arrives, and playAd shows the ad at most once per item.
 */
package com.welrerel.feature.zonecontenttab.item

import com.dorrivo.ads.ZAdsErrorCode
import com.dorrivo.ads.ZAdsListener
import com.dorrivo.ads.ZAdsVideo
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.BadgePalette
import com.welrerel.data.AdsListener
import java.lang.ref.WeakReference
import org.json.JSONObject
import timber.log.Timber

open class AdsVideoItem(private val adsId: String,
                        val index: Int,
                        val sponsored: String,
                        action: String?,
                        ratio: Float,
                        val tag: String,
                        val key: String,
                        var isHidden: Boolean,
                        meta: BadgePalette?)
    : ListItem, AdsListener<ZAdsVideo> {

    /**
     * A failed load is only logged and the callback is not told, so the row gets no report for
     * that ad.
     */
    override fun onAdsLoaded(ads: ZAdsVideo) {
            this.ads = ads
            if (ads.isAdsLoaded) {
                listener?.get()?.onHolderAttached(this)
            } else {
                ads.setAdsListener(object : ZAdsListener {
                    override fun onAdsLoadFailed(errorCode: Int) {
                        Timber.d("onAdsLoadFailed: %s %s",
                                ads.adsZoneId,
                                ZAdsErrorCode.getMessage(errorCode))
                    }

                    override fun onAdsLoadFinished() {
                        Timber.d("onAdsLoadFinished: %s",
                                ads.adsZoneId)
                        ads.setAdsListener(null)

                        // A missing key keeps its default: false, 0, 0, or the current action. If
                        // the metadata can't be parsed, all four fields stay as they were, yet the
                        // callback below still fires.
                        try {
                            val data = JSONObject(ads.adsMetaData)
                            prTagHidden = data.optBoolean("hidePrTag", false)
                            width = data.optInt("width", 0)
                            height = data.optInt("height", 0)
                            action = data.optString("action", action)
                        } catch (ignored: Exception) {
                        }
                        listener?.get()?.onHolderAttached(this@AdsVideoItem)
                    }
                })
                ads.loadAds(tag)
            }
    }

    private var listener: WeakReference<AdsLoadedCallback>? = null
    var ads: ZAdsVideo? = null
        private set

    var action: String? = action
        private set
    var ratio = ratio
        private set
    var meta = meta
        private set

    private var prTagHidden = false
    var width = 0
        private set
    var height = 0
        private set
    private var displayed = false

    /**
     * Built from the ad id and the position, so adsId "z1" at index 3 gives "z1-3". Equals and
     * hashCode use only this key, so the same ad at two positions makes two distinct rows.
     */
    val cacheKey: String = "$adsId-$index"
    val adId: String get() = cacheKey
    var isReady: Boolean = true
        set(value) {
            field = value
        }

    fun setListener(listener: WeakReference<AdsLoadedCallback>?) {
        this.listener = listener
    }

    fun listener(): WeakReference<AdsLoadedCallback>? = listener
    fun ads(): ZAdsVideo? = ads
    fun prTagHidden(): Boolean = prTagHidden
    val isPrTagHidden: Boolean get() = prTagHidden
    fun width(): Int = width
    fun height(): Int = height

    val duration: Int
        get() = ads?.adsMediaDuration ?: 0

    /**
     * False when there is no ad, when it isn't loaded yet, or when its media URL is null or empty.
     */
    val hasMedia: Boolean
        get() {
            val ads = ads ?: return false
            return ads.isAdsLoaded && !ads.adsMediaUrl.isNullOrEmpty()
        }

    fun withRatio(ratio: Float): AdsVideoItem {
        this.ratio = ratio
        return this
    }

    fun withTheme(meta: BadgePalette?): AdsVideoItem = withMeta(meta)

    /** The large layout's row (hidden in the small one), as the list builders set it. */
    var isFeedbackEnable: Boolean
        get() = isHidden
        set(value) { isHidden = value }

    fun withMeta(meta: BadgePalette?): AdsVideoItem {
        this.meta = meta
        return this
    }

    fun playAd() {
        val ads = ads() ?: return
        // Once the displayed flag is set, further calls do nothing. A call on an ad that isn't
        // loaded neither displays nor sets the flag, so a later call can still show it.
        if (ads.isAdsLoaded && !displayed) {
            displayed = true
            ads.doAdsDisplay(ads.adsMediaUrl)
        }
    }

    override fun hashCode(): Int {
        return cacheKey.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is AdsVideoItem
                && (other === this || other.cacheKey == cacheKey)
    }

    interface AdsLoadedCallback {
        fun onHolderAttached(item: AdsVideoItem)
    }
}

/** Re-themes a cached video ad row, as the list builder calls it. */
fun AdsVideoItem.setAction(meta: BadgePalette?): AdsVideoItem = withMeta(meta)
