/*
 * Wraps one native ad slot as a list row: onAdsLoaded stores the ad, finishes loading it when
 * needed, and then tells a weakly held Listener. Cover and readiness read the stored ad, and
 * equality rests on uniqueId, so restyling through withExtra keeps the row's identity.
 */
package com.welrerel.feature.zonecontenttab.item

import com.dorrivo.ads.ZAdsErrorCode
import com.dorrivo.ads.ZAdsListener
import com.dorrivo.ads.ZAdsNative
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdListener2
import com.welrerel.data.AdsFactory
import org.json.JSONObject
import timber.log.Timber
import java.lang.ref.WeakReference

open class NativeAdItem2(val adsId: String,
                         val adsIndex: Int,
                         val adsPosition: Int,
                         private val tag: String,
                         val key: String,
                         var visible: Boolean,
                         var extra: AdListener2?) : ListItem, AdsFactory.AdsListener<ZAdsNative> {

    /**
     * Built from adsId and adsIndex, so "z1" and 3 give "z1-3"; equals and hashCode use only this.
     */
    val uniqueId = adsId + "-" + adsIndex

    interface Listener {
        fun onAdReady(item: NativeAdItem2)
    }

    /**
     * Held weakly, so once the listener is collected, readiness notices are dropped.
     */
    var adsRef: WeakReference<Listener>? = null
    var ads: ZAdsNative? = null
        private set
    var metaArticleId: String? = null
        private set
    var loaded: Boolean = true

    fun withExtra(extra: AdListener2?): NativeAdItem2 {
        this.extra = extra
        return this
    }

    /**
     * Tries the ad's cover first, then its logo, and returns an empty string when there is no ad
     * or both are empty.
     */
    fun getCover(): String {
        ads?.run {
            val landscapeCover = getCover()
            if (!landscapeCover.isNullOrEmpty()) return landscapeCover
            val logo = getLogo()
            return if (!logo.isNullOrEmpty()) logo else ""
        }
        return ""
    }

    fun isReady(): Boolean {
        return ads?.run { isAdsLoaded && getCover().isNotEmpty() } == true
    }

    /**
     * If the ad is already loaded, the listener is told at once; otherwise a one-shot listener is
     * set before loadAds, so the finish callback is in place when loading starts.
     */
    override fun onAdsLoaded(ads: ZAdsNative) {
        this.ads = ads
        if (ads.isAdsLoaded) {
            adsRef?.get()?.onAdReady(this)
        } else {
            // Not loaded yet: notify the listener once loading finishes
            ads.setAdsListener(object : ZAdsListener {
                // A failed load only logs; the listener stays set and onAdReady is not called.
                override fun onAdsLoadFailed(errorCode: Int) {
                    Timber.d("onAdsLoadFailed: %s %s", ads.adsZoneId, ZAdsErrorCode.getMessage(errorCode))
                }

                override fun onAdsLoadFinished() {
                    Timber.d("onAdsLoadFinished: %s", ads.adsZoneId)
                    // Clears the listener so later callbacks from this ad do not notify again.
                    ads.setAdsListener(null)
                    try {
                        // Unparseable metaData is ignored, leaving metaArticleId unchanged; a
                        // missing articleId gives optString's empty string.
                        val jsonObject = JSONObject(ads.metaData)
                        metaArticleId = jsonObject.optString("articleId")
                    } catch (ignored: Exception) {
                    }
                    adsRef?.get()?.onAdReady(this@NativeAdItem2)
                }
            })
            ads.loadAds(tag)
        }
    }

    override fun equals(other: Any?): Boolean {
        return if (other is NativeAdItem2) {
            other === this || other.uniqueId == this.uniqueId
        } else {
            false
        }
    }

    override fun hashCode(): Int = uniqueId.hashCode()
}

/** Sets the adapter told once this ad is ready (held weakly); null detaches it. */
fun NativeAdItem2.setAdsRef(adsRef: WeakReference<NativeAdItem2.Listener>?) {
    this.adsRef = adsRef
}

var NativeAdItem2.isVisible: Boolean
    get() = visible
    set(value) { visible = value }

val NativeAdItem2.isReady: Boolean
    get() = isReady()

val NativeAdItem2.cover: String
    get() = getCover()

fun NativeAdItem2.withTheme(extra: AdListener2?): NativeAdItem2 = withExtra(extra)

/** The key the list builders cache this ad row under ("adsId-adsIndex"). */
val NativeAdItem2.adId: String
    get() = uniqueId

/** The large layout's banner row, as the list builders set it. */
var NativeAdItem2.isFeedbackEnable: Boolean
    get() = visible
    set(value) { visible = value }

/** Re-themes a cached banner row, as the list builder calls it. */
fun NativeAdItem2.setVisible(extra: AdListener2?): NativeAdItem2 = withExtra(extra)
