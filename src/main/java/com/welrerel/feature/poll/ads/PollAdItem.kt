/*
 * A list item that wraps an AdsPoll and receives its native ad from AdsFactory. It loads the ad
 * when needed, fetches feedback reasons and reports each change to a weakly held listener.
 * onAdsLoaded is the entry point. An ad that is already loaded triggers a notification at once.
 * Otherwise a load listener is installed, loading starts with the tag, and feedback reasons are
 * requested. Equality and hashing use only ads.id.
 */
package com.welrerel.feature.poll.ads

import com.dorrivo.ads.ZAdsErrorCode
import com.dorrivo.ads.ZAdsListener
import com.dorrivo.ads.ZAdsNative
import com.dorrivo.feedback.ZAdsFeedback
import com.dorrivo.feedback.ZAdsFeedbackData
import com.dorrivo.feedback.ZAdsFeedbackEntity
import com.dorrivo.feedback.ZAdsFeedbackListener
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdTracker
import com.welrerel.data.AdsFactory
import com.welrerel.repository.model.AdsPoll
import org.json.JSONObject
import timber.log.Timber
import java.lang.ref.WeakReference

open class PollAdItem(val ads: AdsPoll, val position: Int,
                      private val tag: String,
                      val key: String,
                      val reportMessage: String,
                      val reportDialogMessage: String,
                      adTracker: AdTracker?) : ListItem, AdsFactory.AdsListener<ZAdsNative> {
    var adsNative: ZAdsNative? = null
        private set
    /**
     * Held weakly so the item does not keep its listener alive. Once the listener is collected,
     * notifications are dropped.
     */
    var listener: WeakReference<AdItemListener>? = null
    var feedbackReasons: List<ZAdsFeedbackEntity> = listOf()
        private set
    var feedbackSent: Boolean = false
        private set
    var enabled: Boolean = true
    private var hidePrTag: Boolean = false
    var articleId: String? = null
        private set
    var adTracker: AdTracker? = adTracker
        private set

    // The list builders' names for setAdTracker.
    fun withTheme(adTracker: AdTracker?) = setAdTracker(adTracker)

    fun setAdTracker(adTracker: AdTracker?): PollAdItem {
        this.adTracker = adTracker
        return this
    }

    /**
     * Returns true only when the ad has loaded and both its logo and title are non-empty. For
     * example, a loaded ad with an empty title gives false.
     */
    fun hasValidAds(): Boolean {
        val nativeAds = adsNative
        if (nativeAds != null && nativeAds.isAdsLoaded) {
            return !nativeAds.logo.isNullOrEmpty() && !nativeAds.title.isNullOrEmpty()
        }
        return false
    }

    interface AdItemListener {
        fun onAdsUpdated(adItem: PollAdItem)
    }

    override fun equals(other: Any?): Boolean {
        if (other is PollAdItem) {
            // The identity check short-circuits; otherwise two items wrapping ads with the same id
            // count as equal.
            return other === this || other.ads.id == ads.id
        }

        return false
    }

    override fun hashCode(): Int {
        return ads.id.hashCode()
    }

    fun sendFeedback(reasons: List<Int>) {
        // The flag is set before sending, even when no native ad is present and the feedback call
        // is skipped. The reasons are copied into an ArrayList.
        feedbackSent = true
        adsNative?.feedbackAds(ArrayList(reasons))
        listener?.get()?.onAdsUpdated(this)
    }

    override fun onAdsLoaded(nativeAd: ZAdsNative) {
        adsNative = nativeAd
        if (nativeAd.isAdsLoaded) {
            listener?.get()?.onAdsUpdated(this)
        } else {
            // The load listener is installed only on this path, when the ad has not yet loaded.
            nativeAd.setAdsListener(object : ZAdsListener {
                override fun onAdsLoadFailed(errorCode: Int) {
                    Timber.d("onAdsLoadFailed: %s %s", nativeAd.adsZoneId, ZAdsErrorCode.getMessage(errorCode))
                }

                override fun onAdsLoadFinished() {
                    Timber.d("onAdsLoadFinished: %s", nativeAd.adsZoneId)
                    // The listener removes itself on finish, so the ad no longer calls back into
                    // this item.
                    nativeAd.setAdsListener(null)
                    // fetch meta data
                    try {
                        val metaData = nativeAd.metaData
                        val meta = JSONObject(metaData)
                        // If the metadata is not valid JSON, the exception is swallowed and
                        // hidePrTag and articleId keep their earlier values, but the listener is
                        // still notified. A missing articleId key yields an empty string.
                        hidePrTag = meta.optBoolean("hidePrTag", false)
                        articleId = meta.optString("articleId")
                    } catch (e: Exception) {
                    }
                    listener?.get()?.onAdsUpdated(this@PollAdItem)
                }
            })
            // The listener is already set before loadAds, so it is in place when loading reports
            // back.
            nativeAd.loadAds(tag)
            val feedbackListener = object : ZAdsFeedbackListener() {
                override fun onFetchFailed() {
                    super.onFetchFailed()
                }

                override fun onFetchFinished(data: ZAdsFeedbackData?) {
                    super.onFetchFinished(data)
                    // Null data counts as an empty list. The listener is notified only when the
                    // new list differs from the stored one by list equality.
                    val newList = data?.list ?: listOf()
                    if (feedbackReasons != newList) {
                        feedbackReasons = newList
                        listener?.get()?.onAdsUpdated(this@PollAdItem)
                    }
                }
            }
            // Feedback reasons are requested only for ads that were not loaded on arrival.
            ZAdsFeedback.getInstance().getAdsFeedback(feedbackListener)
        }
    }
}
