/*
 * Models one native ad row built from ids, layout, ratio and feedback settings. As an
 * AdsFactory.AdsListener it receives a ZAdsNative through onAdsLoaded. If that ad is not yet
 * loaded, the item starts loading it, reads hidePrTag and articleId from its metadata once loading
 * finishes, and fetches feedback reasons. Each change reaches the attached NativeAdListener2
 * through a weak reference. Identity rests only on uniqueId, built from adsId and position.
 */
package com.welrerel.feature.zonecontenttab.item

import com.dorrivo.ads.ZAdsErrorCode
import com.dorrivo.ads.ZAdsListener
import com.dorrivo.ads.ZAdsNative
import com.dorrivo.feedback.ZAdsFeedback
import com.dorrivo.feedback.ZAdsFeedbackData
import com.dorrivo.feedback.ZAdsFeedbackEntity
import com.dorrivo.feedback.ZAdsFeedbackListener
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ArticleItemStyle
import com.welrerel.data.AdsFactory
import org.json.JSONObject
import timber.log.Timber
import java.lang.ref.WeakReference

open class NativeAdItem(val adsId: String,
                   val position: Int,
                   val sponsored: String,
                   val layoutType: Int,
                   val clickable: Boolean,
                   var ratioWidth: Float,
                   var ratioHeight: Float,
                   private val tag: String,
                   val key: String,
                   val reportMessage: String,
                   val reportDialogMessage: String,
                   var feedbackEnabled: Boolean,
                   var dismissed: Boolean,
                   var adData: ArticleItemStyle?)
    : ListItem, AdsFactory.AdsListener<ZAdsNative> {

    /**
     * Returns this same item so calls chain, e.g. item.setRatio(16f, 9f).setAdData(style).
     */
    fun setRatio(ratioWidth: Float, ratioHeight: Float) = apply {
        this.ratioWidth = ratioWidth
        this.ratioHeight = ratioHeight
    }

    fun setAdData(v: ArticleItemStyle?) = apply {
        this.adData = v
    }

    /**
     * Computed once at construction: adsId "a1" at position 3 gives "a1-3", so the same ad id at
     * two positions makes two distinct items.
     */
    val uniqueId = "$adsId-$position"

    var visible: Boolean = true

    /**
     * Held weakly so the item does not keep its listener alive; once the reference is cleared,
     * every notify call does nothing.
     */
    var listener: WeakReference<NativeAdListener2>? = null

    /**
     * Marks feedback as sent even when no native ad is set yet, in which case no reasons reach the
     * ad; the listener is told either way.
     */
    fun sendFeedback(reasons: List<Int>) {
        feedbackSent = true
        nativeAd?.feedbackAds(ArrayList(reasons))
        listener?.get()?.onAdsUpdated(this)
    }

    var feedbackSent: Boolean = false
        private set
    var nativeAd: ZAdsNative? = null
        private set

    /**
     * True only once the ad is loaded and has both a non-empty logo and a non-empty title.
     */
    fun isReady() = nativeAd != null && nativeAd!!.isAdsLoaded && !nativeAd!!.logo.isNullOrEmpty() && !nativeAd!!.title.isNullOrEmpty()
    var hidePrTag: Boolean = false
        private set

    var articleId: String? = null
        private set
    var feedbackEntities: List<ZAdsFeedbackEntity> = listOf()
        private set

    /**
     * Hash and equality follow uniqueId alone, so ratio, dismissal, feedback and ad state never
     * affect whether two items match.
     */
    override fun hashCode() = uniqueId.hashCode()

    override fun equals(other: Any?) = other is NativeAdItem && (other === this || other.uniqueId == uniqueId)

    /**
     * Stores the ad in every case. An ad that is already loaded triggers just one update. An
     * unloaded ad instead gets a load listener, a load call with this item's tag, and a feedback
     * fetch.
     */
    override fun onAdsLoaded(t: ZAdsNative) {
        nativeAd = t
        if (t.isAdsLoaded) {
            listener?.get()?.onAdsUpdated(this)
        } else {
            t.setAdsListener(object : ZAdsListener {
                override fun onAdsLoadFailed(errorCode: Int) {
                    Timber.d("onAdsLoadFailed: %s %s", t.adsZoneId, ZAdsErrorCode.getMessage(errorCode))
                }

                override fun onAdsLoadFinished() {
                    Timber.d("onAdsLoadFinished: %s", t.adsZoneId)
                    t.setAdsListener(null)
                    // If metaData fails to parse, the exception is dropped, hidePrTag and
                    // articleId keep their previous values, and the listener is still notified.
                    try {
                        val json = JSONObject(t.metaData)
                        hidePrTag = json.optBoolean("hidePrTag", false)
                        // optString yields an empty string, not null, when the key is absent.
                        articleId = json.optString("articleId")
                    } catch (e: Exception) {}
                    listener?.get()?.onAdsUpdated(this@NativeAdItem)
                }
            })
            t.loadAds(tag)
            ZAdsFeedback.getInstance().getAdsFeedback(object : ZAdsFeedbackListener() {
                override fun onFetchFailed() {
                    super.onFetchFailed()
                }

                override fun onFetchFinished(data: ZAdsFeedbackData?) {
                    super.onFetchFinished(data)
                    // A null result counts as an empty list, and the listener is told only when
                    // the fetched list differs from the stored one, so two fetches of the same
                    // reasons notify once.
                    val list = data?.list ?: listOf()
                    if (feedbackEntities != list) {
                        feedbackEntities = list
                        listener?.get()?.onAdsUpdated(this@NativeAdItem)
                    }
                }
            })
        }
    }

    interface NativeAdListener2 {
        fun onAdsUpdated(adsItem: NativeAdItem)
    }
}

/** Sets the adapter told of this ad's updates (held weakly); null detaches it. */
fun NativeAdItem.setListener(listener: WeakReference<NativeAdItem.NativeAdListener2>?) {
    this.listener = listener
}

var NativeAdItem.isFeedbackEnabled: Boolean
    get() = feedbackEnabled
    set(value) { feedbackEnabled = value }

var NativeAdItem.isDismissed: Boolean
    get() = dismissed
    set(value) { dismissed = value }

val NativeAdItem.isFeedbackSent: Boolean
    get() = feedbackSent

val NativeAdItem.isReady: Boolean
    get() = isReady()

val NativeAdItem.isClickable: Boolean
    get() = clickable

/** The style the ad row is drawn in. */
val NativeAdItem.theme: ArticleItemStyle?
    get() = adData

/**
 * withTheme and setTheme both change this item's adData in place and return the same instance, not
 * a copy.
 */
fun NativeAdItem.withTheme(style: ArticleItemStyle?): NativeAdItem = setAdData(style)

/** The key the list builders cache this ad row under ("adsId-position"). */
val NativeAdItem.adId: String
    get() = uniqueId

/**
 * A second alias of feedbackEnabled beside isFeedbackEnabled; both read and write the same field.
 */
var NativeAdItem.isFeedbackEnable: Boolean
    get() = feedbackEnabled
    set(value) { feedbackEnabled = value }

fun NativeAdItem.setTheme(style: ArticleItemStyle?): NativeAdItem = setAdData(style)

/** The large-mode flag of a cached row, as the list builder resets it from its slot's setting. */
fun NativeAdItem.setDescriptionChoiceItem(largeModeEnable: Boolean): NativeAdItem = apply { dismissed = largeModeEnable }
