/*
 * Builds one ad SDK object per call and hands it to the caller's listener before the call returns;
 * the factory keeps no reference to it and reuses nothing. Every public method forwards to one of
 * four private builders: plain native, native with extra targeting, medium-rectangle banner and
 * video. Each builder first tags the ad with a content id taken from the given id or model.
 * Targeting pairs are added only when their value is non-null. Making the factory starts the SDK
 * with the application context unless SharedContext is already set.
 */
package com.welrerel.data

import android.content.Context
import com.dorrivo.Dorrivo
import com.dorrivo.ads.ZAdsBanner
import com.dorrivo.ads.ZAdsBannerSize
import com.dorrivo.ads.ZAdsNative
import com.dorrivo.ads.ZAdsVideo
import com.welrerel.feature.comment.CommentContent
import com.welrerel.repository.model.Answer
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.Question
import com.welrerel.repository.model.VideoContent

/**
 * Takes an ad that the factory made for one ad zone; the list item installs its own listener and starts the load.
 */
interface AdsListener<T> {
    /**
     * Called synchronously, on the caller's thread and inside the factory call, with an ad that
     * has its content id and targeting set but has not been loaded.
     */
    fun onAdsLoaded(ads: T)
}

/**
 * Makes the ad SDK's ads for the list items of the screens: one ad object per request, for the ad zone [adsId],
 * with the content it stands beside as its content id (targeting), handed to the item that shows it.
 */
class AdsFactory(private val context: Context) {

    /**
     * Lets callers write AdsFactory.AdsListener; since it extends the top-level interface, an
     * implementation of it is accepted by every method below.
     */
    interface AdsListener<T> : com.welrerel.data.AdsListener<T>

    init {
        /**
         * Skipped when SharedContext is already non-null. The application context is preferred so
         * the SDK gets a context that outlives any one screen; the given context is used only when
         * applicationContext is null.
         */
        if (Dorrivo.SharedContext == null) Dorrivo.initSdk(context.applicationContext ?: context)
    }

    private fun native(adsId: String, contentId: String, listener: com.welrerel.data.AdsListener<ZAdsNative>) {
        // The content id is set inside apply, before the listener runs, so the ad already carries
        // it when the item starts its load.
        listener.onAdsLoaded(ZAdsNative(context, adsId).apply { setAdsContentId(contentId) })
    }

    private fun native(adsId: String, contentId: String, targeting: Map<String, String?>,
                       listener: com.welrerel.data.AdsListener<ZAdsNative>) {
        listener.onAdsLoaded(ZAdsNative(context, adsId).apply {
            setAdsContentId(contentId)
            // Null values are dropped rather than sent: a content with a null url adds no
            // content_url key, and a null sourceType adds no source key while title is still
            // added.
            targeting.forEach { (key, value) -> if (value != null) addAdsTargeting(key, value) }
        })
    }

    private fun banner(adsId: String, content: Content, listener: com.welrerel.data.AdsListener<ZAdsBanner>) {
        // Banners always use the medium-rectangle size; content.url goes as content_url targeting
        // only when it is non-null.
        listener.onAdsLoaded(ZAdsBanner(context, adsId, ZAdsBannerSize.MEDIUM_RECTANGLE).apply {
            setAdsContentId(content.contentId)
            content.url?.let { addAdsTargeting("content_url", it) }
        })
    }

    private fun video(adsId: String, contentId: String, listener: com.welrerel.data.AdsListener<ZAdsVideo>) {
        // Video ads carry only the content id, with no targeting.
        listener.onAdsLoaded(ZAdsVideo(context, adsId).apply { setAdsContentId(contentId) })
    }

    // Zone lists: the item's place ("zonearticle_-1_<zone>", "zonevideo_-1_<zone>", "videodetail_<zone>_<id>").
    fun loadAd(adsId: String, uniqueId: String, listener: com.welrerel.data.AdsListener<ZAdsNative>) = native(adsId, uniqueId, listener)
    /**
     * Same result as loadAd and register: a plain native ad whose content id is uniqueId.
     */
    fun withUniqueIdAndReport(adsId: String, uniqueId: String, listener: com.welrerel.data.AdsListener<ZAdsNative>) = native(adsId, uniqueId, listener)
    fun register(adsId: String, uniqueId: String, listener: com.welrerel.data.AdsListener<ZAdsNative>) = native(adsId, uniqueId, listener)
    /**
     * The video counterpart of loadAd, keyed the same way by uniqueId.
     */
    fun loadVideoAd(adsId: String, uniqueId: String, listener: com.welrerel.data.AdsListener<ZAdsVideo>) = video(adsId, uniqueId, listener)

    // Video detail.
    fun registerVideo(adsId: String, video: VideoContent, listener: com.welrerel.data.AdsListener<ZAdsVideo>) = video(adsId, video.videoId, listener)
    /**
     * Uses the content's contentId as the video ad's content id, where registerVideo uses the
     * video's videoId.
     */
    fun registerContent(adsId: String, content: Content, listener: com.welrerel.data.AdsListener<ZAdsVideo>) = video(adsId, content.contentId, listener)

    // Article: its body banner, its related native ads and its comment ads.
    fun loadContentAd(adsId: String, content: Content, listener: com.welrerel.data.AdsListener<ZAdsBanner>) = banner(adsId, content, listener)
    /**
     * Same as loadContentAd: a medium-rectangle banner keyed by contentId, with the url as
     * targeting when present.
     */
    fun bindAd(adsId: String, content: Content, listener: com.welrerel.data.AdsListener<ZAdsBanner>) = banner(adsId, content, listener)
    /**
     * Same as bindNativeAd: keyed by contentId, with content_url added only when the content has a
     * url.
     */
    fun loadNativeAd(adsId: String, content: Content, listener: com.welrerel.data.AdsListener<ZAdsNative>) =
        native(adsId, content.contentId, mapOf("content_url" to content.url), listener)
    fun bindNativeAd(adsId: String, content: Content, listener: com.welrerel.data.AdsListener<ZAdsNative>) =
        native(adsId, content.contentId, mapOf("content_url" to content.url), listener)
    /**
     * Unlike loadNativeAd, comment ads carry the content id but no content_url targeting.
     */
    fun loadCommentAd(adsId: String, content: Content, listener: com.welrerel.data.AdsListener<ZAdsNative>) = native(adsId, content.contentId, listener)
    /**
     * Comment ads here are keyed by the comment's own id, not by the content it belongs to.
     */
    fun attachAd(adsId: String, content: CommentContent, listener: com.welrerel.data.AdsListener<ZAdsNative>) = native(adsId, content.id, listener)
    fun requestAds(adsId: String, content: CommentContent, listener: com.welrerel.data.AdsListener<ZAdsNative>) = native(adsId, content.id, listener)

    // Poll, question and answer pages.
    fun loadAds(adsId: String, poll: Poll, listener: com.welrerel.data.AdsListener<ZAdsNative>) = native(adsId, poll.pollId, listener)
    /**
     * Both poll methods key the ad by pollId, so a poll's page ad and comment ad share one content
     * id.
     */
    fun loadCommentAds(adsId: String, poll: Poll, listener: com.welrerel.data.AdsListener<ZAdsNative>) = native(adsId, poll.pollId, listener)
    fun requestQuestionAd(adsId: String, question: Question, listener: com.welrerel.data.AdsListener<ZAdsNative>) = native(adsId, question.questionId, listener)
    /**
     * Answer ads from this overload are keyed by the question's id, not by any answer's.
     */
    fun requestAnswerAd(adsId: String, question: Question, listener: com.welrerel.data.AdsListener<ZAdsNative>) = native(adsId, question.questionId, listener)
    fun attachNativeAd(adsId: String, answer: Answer, listener: com.welrerel.data.AdsListener<ZAdsNative>) = native(adsId, answer.answerId, listener)
    /**
     * Keyed by answerId, the same id attachNativeAd uses.
     */
    fun attachCommentAd(adsId: String, answer: Answer, listener: com.welrerel.data.AdsListener<ZAdsNative>) = native(adsId, answer.answerId, listener)
    /**
     * For example, title "X" with a null sourceType sends only title=X; with sourceType "push" it
     * sends both keys.
     */
    fun loadNativeAd(adsId: String, questionId: String, questionTitle: String, sourceType: String?,
                     listener: com.welrerel.data.AdsListener<ZAdsNative>) =
        native(adsId, questionId, mapOf("title" to questionTitle, "source" to sourceType), listener)
}
