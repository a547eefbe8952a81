/*
 * Wraps one native ad slot in the comment list and reports changes to a weakly held listener.
 * onAdsLoaded receives the ad object. An ad that is not yet loaded gets a listener and is loaded
 * with tag; when loading finishes, its metadata fills hidePrTag and articleId. A parallel feedback
 * fetch fills feedbackEntities. Each change calls onAdsUpdated so the list can rebind the row.
 */
package com.welrerel.feature.comment.item

import com.dorrivo.ads.ZAdsErrorCode
import com.dorrivo.ads.ZAdsListener
import com.dorrivo.ads.ZAdsNative
import com.dorrivo.feedback.ZAdsFeedback
import com.dorrivo.feedback.ZAdsFeedbackData
import com.dorrivo.feedback.ZAdsFeedbackEntity
import com.dorrivo.feedback.ZAdsFeedbackListener
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdsCommentStyle
import com.welrerel.data.AdsFactory
import com.welrerel.repository.model.AdsCommentBody
import org.json.JSONObject
import timber.log.Timber
import java.lang.ref.WeakReference

class CommentAdsItem(
    val ads: AdsCommentBody,
    private val tag: String,
    val key: String,
    val reportMessage: String,
    val reportDialogMessage: String,
    reportInfo: AdsCommentStyle?
) : ListItem, AdsFactory.AdsListener<ZAdsNative> {
    /**
     * Equality and hash rest only on this key; id "x" with index 2 gives "x-2", so two items for
     * that slot match whatever their load state.
     */
    val uniqueKey: String = "${ads.id}-${ads.index}"

    private var reportInfo: AdsCommentStyle? = null
    /**
     * Starts true; isImpressionPending reads this same flag, so setImpressionPending(false) also
     * makes isLoaded false.
     */
    private var loaded: Boolean = true
    var hidePrTag: Boolean = false
        private set
    var articleId: String? = null
        private set
    var feedbackEntities: List<ZAdsFeedbackEntity> = emptyList()
        private set
    private var adsNative: ZAdsNative? = null
    /**
     * Held weakly; once the listener has been collected, every onAdsUpdated call here is skipped.
     */
    private var listenerRef: WeakReference<Listener>? = null
    private var feedbackSent: Boolean = false

    init {
        this.reportInfo = reportInfo
    }

    fun getReportInfo(): AdsCommentStyle? {
        return reportInfo
    }

    // The list builders' names for setReportInfo.
    fun withLayoutConfig(reportInfo: AdsCommentStyle?) = setReportInfo(reportInfo)
    fun withTheme(reportInfo: AdsCommentStyle?) = setReportInfo(reportInfo)

    fun setReportInfo(reportInfo: AdsCommentStyle?): CommentAdsItem {
        this.reportInfo = reportInfo
        return this
    }

    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    fun isLoaded(): Boolean {
        return loaded
    }

    fun setListenerRef(listenerRef: WeakReference<Listener>?) {
        this.listenerRef = listenerRef
    }

    fun getListenerRef(): WeakReference<Listener>? {
        return listenerRef
    }

    fun isFeedbackSent(): Boolean {
        return feedbackSent
    }

    fun getAdsNative(): ZAdsNative? {
        return adsNative
    }

    // Ads can only be shown once they are loaded and have both a logo and a title.
    // The answer screen's names: whether the ad can show, and the one-time impression flag and key.
    fun hasAds() = hasRenderableAds()
    fun isImpressionPending() = isLoaded()
    fun setImpressionPending(pending: Boolean) = setLoaded(pending)
    fun getImpressionKey() = key

    /**
     * adsNative stays null until onAdsLoaded runs; a loaded ad with a title but an empty logo
     * still returns false.
     */
    fun hasRenderableAds(): Boolean {
        val nativeAds = adsNative
        return nativeAds != null
                && nativeAds.isAdsLoaded
                && !nativeAds.logo.isNullOrEmpty()
                && !nativeAds.title.isNullOrEmpty()
    }

    /**
     * The flag is set even when no ad is attached; the reasons are copied into an ArrayList for
     * the library, and the listener is told in both cases.
     */
    fun submitFeedback(reasons: List<Int>) {
        feedbackSent = true
        adsNative?.feedbackAds(ArrayList(reasons))
        listenerRef?.get()?.onAdsUpdated(this)
    }

    /**
     * The ad is stored first so hasRenderableAds sees it; an ad that is already loaded only
     * triggers an update and skips loading, metadata parsing and the feedback fetch.
     */
    override fun onAdsLoaded(nativeAds: ZAdsNative) {
        adsNative = nativeAds
        if (nativeAds.isAdsLoaded) {
            listenerRef?.get()?.onAdsUpdated(this)
            return
        }
        nativeAds.setAdsListener(object : ZAdsListener {
            // Failure is only logged: no update goes out and the listener stays attached.
            override fun onAdsLoadFailed(errorCode: Int) {
                Timber.d(
                    "onAdsLoadFailed: %s %s",
                    nativeAds.adsZoneId,
                    ZAdsErrorCode.getMessage(errorCode)
                )
            }

            override fun onAdsLoadFinished() {
                Timber.d("onAdsLoadFinished: %s", nativeAds.adsZoneId)
                // Detaching here keeps later callbacks on the same ad from reaching this item.
                nativeAds.setAdsListener(null)
                try {
                    // If parsing throws, both fields keep their earlier values and the update
                    // below still fires; optString gives an empty string, not null, for a missing
                    // key.
                    val json = JSONObject(nativeAds.metaData)
                    hidePrTag = json.optBoolean("hidePrTag", false)
                    articleId = json.optString("articleId")
                } catch (_: Exception) {
                }
                listenerRef?.get()?.onAdsUpdated(this@CommentAdsItem)
            }
        })
        nativeAds.loadAds(tag)
        ZAdsFeedback.getInstance().getAdsFeedback(object : ZAdsFeedbackListener() {
            override fun onFetchFailed() {
                super.onFetchFailed()
            }

            override fun onFetchFinished(data: ZAdsFeedbackData?) {
                super.onFetchFinished(data)
                val oldEntities = feedbackEntities
                val newEntities = data?.list.orEmpty()
                // Null data counts as an empty list, so the listener hears only of real changes;
                // an empty result over an empty list sends nothing.
                if (oldEntities != newEntities) {
                    feedbackEntities = newEntities
                    listenerRef?.get()?.onAdsUpdated(this@CommentAdsItem)
                }
            }
        })
    }

    override fun hashCode(): Int {
        return uniqueKey.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return (other is CommentAdsItem) && (other === this || (other.uniqueKey == uniqueKey))
    }

    interface Listener {
        fun onAdsUpdated(ads: CommentAdsItem)
    }
}
