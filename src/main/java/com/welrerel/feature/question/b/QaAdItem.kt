/*
 * Wraps one AdsQa entry and the native ad delivered for it, telling a weakly held AdChangeListener
 * whenever its content changes. onAdsLoaded announces a ready ad at once; otherwise it starts
 * loading with tag, reads metadata when loading ends and fetches feedback reasons. Identity comes
 * from the ad id joined with its index.
 */
package com.welrerel.feature.question.b

import com.dorrivo.ads.ZAdsErrorCode
import com.dorrivo.ads.ZAdsListener
import com.dorrivo.ads.ZAdsNative
import com.dorrivo.feedback.ZAdsFeedback
import com.dorrivo.feedback.ZAdsFeedbackData
import com.dorrivo.feedback.ZAdsFeedbackEntity
import com.dorrivo.feedback.ZAdsFeedbackListener
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdReporter
import com.welrerel.data.AdsFactory
import com.welrerel.repository.model.AdsQa
import org.json.JSONObject
import timber.log.Timber
import java.lang.ref.WeakReference

class QaAdItem(
    val ads: AdsQa,
    private val tag: String,
    val key: String,
    val reportMessage: String,
    val reportDialogMessage: String,
    reporter: AdReporter?
) : ListItem,
    AdsFactory.AdsListener<ZAdsNative> {
    interface AdChangeListener {
        fun onAdChanged(item: QaAdItem)
    }

    /**
     * Built once from id and index, e.g. id "q7" and index 2 give "q7-2"; equals and hashCode both
     * use it, so the same ad at another index is a different item.
     */
    val uniqueKey: String = "${ads.id}-${ads.index}"

    /**
     * Held weakly, so a collected or unset listener means changes go unreported.
     */
    var listener: WeakReference<AdChangeListener>? = null
    var reported: Boolean = false
        private set
    var nativeAds: ZAdsNative? = null
        private set
    var hidePrTag: Boolean = false
        private set
    var articleId: String? = null
        private set
    var visible: Boolean = true
    private var reporter: AdReporter? = reporter
    var feedbackEntities: List<ZAdsFeedbackEntity> = listOf()
        private set

    fun getReporter(): AdReporter? = this.reporter

    fun setReporter(reporter: AdReporter?): QaAdItem {
        this.reporter = reporter
        return this
    }

    /**
     * Sets reported before notifying so the listener already sees it; with no ad yet, only the
     * flag and notification happen.
     */
    fun submitFeedback(reasons: List<Int>) {
        reported = true
        nativeAds?.feedbackAds(ArrayList(reasons))
        listener?.get()?.onAdChanged(this)
    }

    /**
     * True only for a loaded ad with both a non-empty logo and a non-empty title.
     */
    // The screens' names: the ad id, whether it can show, and the one-time impression flag and key.
    fun getAdId() = ads.id
    fun isLoaded() = hasValidContent()
    fun isVisible() = visible
    @JvmName("showAd") fun setVisible(isVisible: Boolean) { visible = isVisible }
    fun getImpressionKey() = key

    /**
     * Snapshots nativeAds into a local so all checks run against one ad.
     */
    fun hasValidContent(): Boolean {
        val ad = nativeAds
        return ad != null && ad.isAdsLoaded && !ad.logo.isNullOrEmpty() && !ad.title.isNullOrEmpty()
    }

    override fun onAdsLoaded(nativeAd: ZAdsNative) {
        nativeAds = nativeAd
        // A loaded ad is announced immediately; otherwise the load listener is registered before
        // loadAds starts.
        if (nativeAd.isAdsLoaded) {
            listener?.get()?.onAdChanged(this)
        } else {
            nativeAd.setAdsListener(object : ZAdsListener {
                // Failure only logs; the listener is not notified.
                override fun onAdsLoadFailed(errorCode: Int) {
                    Timber.d("onAdsLoadFailed: %s %s", nativeAd.adsZoneId, ZAdsErrorCode.getMessage(errorCode))
                }

                override fun onAdsLoadFinished() {
                    Timber.d("onAdsLoadFinished: %s", nativeAd.adsZoneId)
                    nativeAd.setAdsListener(null)
                    try {
                        // If parsing throws, hidePrTag and articleId keep their old values; an
                        // absent articleId key yields an empty string from optString.
                        val metaData = JSONObject(nativeAd.metaData)
                        hidePrTag = metaData.optBoolean("hidePrTag", false)
                        articleId = metaData.optString("articleId")
                    } catch (ex: Exception) {
                        // malformed metadata is ignored
                    }
                    listener?.get()?.onAdChanged(this@QaAdItem)
                }
            })
            nativeAd.loadAds(tag)
            ZAdsFeedback.getInstance().getAdsFeedback(object : ZAdsFeedbackListener() {
                override fun onFetchFailed() {
                    super.onFetchFailed()
                }

                override fun onFetchFinished(data: ZAdsFeedbackData?) {
                    super.onFetchFinished(data)
                    // Null data becomes an empty list; the listener runs only when the list
                    // differs element by element from the stored one.
                    val list = (data?.list ?: listOf())
                    if (feedbackEntities != list) {
                        feedbackEntities = list
                        listener?.get()?.onAdChanged(this@QaAdItem)
                    }
                }
            })
        }
    }

    override fun hashCode(): Int {
        return uniqueKey.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is QaAdItem && (other === this || other.uniqueKey == this.uniqueKey)
    }
}
