/*
 * Wraps one AdsQa entry and the native ad delivered for it, telling a weakly held AttachListener
 * whenever its content changes. onAdsLoaded announces a ready ad at once; otherwise it starts
 * loading with adTag, reads metadata when loading ends and fetches feedback reasons. Items are
 * equal when their AdsQa ids match.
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
import com.welrerel.app.theme.HeaderStyle
import com.welrerel.data.AdsFactory
import com.welrerel.repository.model.AdsQa
import org.json.JSONObject
import timber.log.Timber
import java.lang.ref.WeakReference

class NativeAdItem(
    val ads: AdsQa,
    val position: Int,
    private val adTag: String,
    val key: String,
    val reportMessage: String,
    val reportDialogMessage: String,
    reporter: HeaderStyle?
) : ListItem,
    AdsFactory.AdsListener<ZAdsNative> {
    interface AttachListener {
        fun onHolderAttached(item: NativeAdItem)
    }

    /**
     * Weak, so the item does not keep the listener alive; once it is cleared or never set, every
     * notification is silently skipped.
     */
    var listener: WeakReference<AttachListener>? = null
    var reported: Boolean = false
        private set
    var nativeAds: ZAdsNative? = null
        private set
    private var hidePrTag: Boolean = false
    var articleId: String? = null
        private set
    var feedbackEntities: List<ZAdsFeedbackEntity> = listOf()
        private set
    var visible: Boolean = true
    private var reporter: HeaderStyle? = reporter

    fun getReporter(): HeaderStyle? = this.reporter

    fun setReporter(reporter: HeaderStyle?): NativeAdItem {
        this.reporter = reporter
        return this
    }

    /**
     * Sets reported before notifying so the listener already sees it; reasons are copied into an
     * ArrayList, and if no ad has arrived only the flag and notification happen.
     */
    fun submitFeedback(reasons: List<Int>) {
        reported = true
        nativeAds?.feedbackAds(ArrayList(reasons))
        listener?.get()?.onHolderAttached(this)
    }

    // The screens' names: the ad, whether it can show, and the one-time impression flag and key.
    @JvmName("adsOf") fun getAds() = ads
    fun hasAds() = hasValidContent()
    fun isLoaded() = hasValidContent()
    fun isVisible() = visible
    @JvmName("showAd") fun setVisible(isVisible: Boolean) { visible = isVisible }
    /**
     * Shares the visible field with isVisible and setVisible, so each setter changes what both
     * getters return.
     */
    fun isImpressionPending() = visible
    fun setImpressionPending(pending: Boolean) { visible = pending }
    fun getImpressionKey() = key

    /**
     * Reads nativeAds into a local once so the null check and the later reads use the same ad.
     */
    fun hasValidContent(): Boolean {
        val ad = nativeAds
        return ad != null && ad.isAdsLoaded && !ad.logo.isNullOrEmpty() && !ad.title.isNullOrEmpty()
    }

    override fun onAdsLoaded(nativeAd: ZAdsNative) {
        nativeAds = nativeAd
        if (nativeAd.isAdsLoaded) {
            listener?.get()?.onHolderAttached(this)
        } else {
            nativeAd.setAdsListener(object : ZAdsListener {
                // Failure only logs; nothing is notified.
                override fun onAdsLoadFailed(errorCode: Int) {
                    Timber.d("onAdsLoadFailed: %s %s", nativeAd.adsZoneId, ZAdsErrorCode.getMessage(errorCode))
                }

                override fun onAdsLoadFinished() {
                    Timber.d("onAdsLoadFinished: %s", nativeAd.adsZoneId)
                    nativeAd.setAdsListener(null)
                    try {
                        // If parsing throws, both fields keep their previous values; a missing
                        // articleId key gives an empty string from optString, not null.
                        val metaData = JSONObject(nativeAd.metaData)
                        hidePrTag = metaData.optBoolean("hidePrTag", false)
                        articleId = metaData.optString("articleId")
                    } catch (ex: Exception) {
                        // malformed metadata is ignored
                    }
                    listener?.get()?.onHolderAttached(this@NativeAdItem)
                }
            })
            nativeAd.loadAds(adTag)
            ZAdsFeedback.getInstance().getAdsFeedback(object : ZAdsFeedbackListener() {
                override fun onFetchFailed() {
                    super.onFetchFailed()
                }

                override fun onFetchFinished(data: ZAdsFeedbackData?) {
                    super.onFetchFinished(data)
                    val list = (data?.list ?: listOf())
                    // Null data counts as an empty list; the listener is called only when the list
                    // differs element by element from the stored one.
                    if (feedbackEntities != list) {
                        feedbackEntities = list
                        listener?.get()?.onHolderAttached(this@NativeAdItem)
                    }
                }
            })
        }
    }

    override fun hashCode(): Int {
        return ads.id.hashCode()
    }

    /**
     * Position, key and messages are ignored; hashCode uses the same id.
     */
    override fun equals(other: Any?): Boolean {
        return other is NativeAdItem && (other === this || other.ads.id == this.ads.id)
    }
}
