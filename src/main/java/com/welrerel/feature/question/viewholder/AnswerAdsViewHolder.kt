/*
 * Binds a QaAdItem's native ad into a list row and turns taps on it into events on a shared
 * subject. setItem first unregisters the ad of the item bound before. It then either shows a
 * report notice in place of the ad or fills in the title, publisher, sponsored label and cover
 * image. It registers the container for interaction and routes content URLs through postOpenUrl.
 * The remove icon sends an AdFeedbackInfo for the current item, and all colors come from theme
 * helpers fed the item's reporter value.
 */
package com.welrerel.feature.question.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dorrivo.ads.ZAdsListener
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.event.EmptyEvent
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.feature.question.b.QaAdItem
import com.welrerel.feature.zonecontenttab.event.AdFeedbackInfo
import com.welrerel.feature.zonecontenttab.event.OpenUrlEvent
import io.reactivex.subjects.Subject
import binding.bindView
import com.welrerel.app.theme.createCornerDrawable
import com.welrerel.app.theme.getBackgroundColor
import com.welrerel.app.theme.getBorderColor
import com.welrerel.app.theme.getDisabledColor
import com.welrerel.app.theme.getFillColor
import com.welrerel.app.theme.getHighlightColor
import com.welrerel.app.theme.getHintColor
import com.welrerel.app.theme.getPressedColor

/**
 * Every event this holder emits goes to the one subject passed in, as an AdFeedbackInfo, an
 * OpenUrlEvent or an EmptyEvent.
 */
class AnswerAdsViewHolder(parent: ViewGroup,
                          viewType: Int,
                          private val _CoverRequestOption: RequestOptions,
                          private val _Glide: RequestManager,
                          private val _EventSubject: Subject<Any>
) : ItemViewHolder<QaAdItem>(parent, viewType) {

    /**
     * Registered with the native ad for interaction; made INVISIBLE rather than GONE when content
     * is invalid, so the row keeps its size.
     */
    private val adsContentView: FrameLayout by bindView(R.id.answer_v_ads)

    private val titleView: TextView by bindView(R.id.answer_tv_title)

    private val sponsoredView: TextView by bindView(R.id.answer_tv_sponsored)

    private val publisherView: TextView by bindView(R.id.answer_tv_publisher)

    private val avatarView: ImageView by bindView(R.id.answer_iv_avatar)

    private val removeView: ImageView by bindView(R.id.answer_iv_remove)

    private val reportView: TextView by bindView(R.id.answer_tv_report)

    /**
     * Gets the ad logo through Glide; avatarView here is only shown, hidden and tinted, never
     * loaded.
     */
    private val leftCoverView: ImageView by bindView(R.id.answer_iv_cover_left)

    init {
        // Set once per holder; postAdsClick reads item at click time, so it acts on whatever item
        // is bound when tapped.
        removeView.setOnClickListener { postAdsClick() }
    }

    /**
     * Does nothing before an item is bound; a missing title or logo is sent as an empty string,
     * and the message sent is reportDialogMessage, not the reportMessage shown in the row.
     */
    private fun postAdsClick() {
        item?.let { item ->
            val key = item.uniqueKey
            val titleAd = item.nativeAds?.title.orEmpty()
            val logoUrl = item.nativeAds?.logo.orEmpty()
            val reportMessage = item.reportDialogMessage
            val feedbackEntities = item.feedbackEntities
            _EventSubject.onNext(AdFeedbackInfo(key, titleAd, logoUrl, reportMessage, feedbackEntities))
        }
    }

    private fun postOpenUrl(url: String) {
        item?.let { item ->
            if (item.reported) return
            val type = item.ads.openType
            val deepLinkUrl = url
            val articleId = item.articleId
            // Position comes from the ad's index here, while the question holder uses the item's
            // position.
            val position = item.ads.index
            _EventSubject.onNext(OpenUrlEvent(type, deepLinkUrl, articleId, position))
        }
    }

    /**
     * The previous item's ad is unregistered first, since a recycled holder's container may still
     * be registered with that ad.
     */
    override fun setItem(item: QaAdItem) {
        // Detach the ad bound previously before binding the new one
        this.item?.nativeAds?.unregisterAdsInteraction()
        val reporter = item.getReporter()
        if (item.hasValidContent()) {
            adsContentView.visibility = View.VISIBLE
            // Reported state hides ad views with INVISIBLE, keeping the layout size, and shows
            // only the report message.
            if (item.reported) {
                reportView.visibility = View.VISIBLE
                reportView.text = item.reportMessage
                titleView.visibility = View.INVISIBLE
                publisherView.visibility = View.INVISIBLE
                sponsoredView.visibility = View.INVISIBLE
                avatarView.visibility = View.INVISIBLE
                removeView.visibility = View.INVISIBLE
                leftCoverView.visibility = View.INVISIBLE
                reportView.setBackgroundColor(getDisabledColor(reporter))
                reportView.setTextColor(getHintColor(reporter))
            } else {
                reportView.visibility = View.GONE
                titleView.visibility = View.VISIBLE
                titleView.text = item.nativeAds?.title

                val titlePublisher = item.nativeAds?.info
                // The publisher line collapses when info is null or empty, e.g. info "" gives
                // GONE.
                if (titlePublisher.isNullOrEmpty()) {
                    publisherView.visibility = View.GONE
                } else {
                    publisherView.visibility = View.VISIBLE
                    publisherView.text = item.nativeAds?.info
                }
                if(item.hidePrTag) {
                    sponsoredView.visibility = View.GONE
                } else {
                    sponsoredView.visibility = View.VISIBLE
                    // Formats the lbPublisher4 string with the ad's sponsored value, unless
                    // hidePrTag is set.
                    sponsoredView.text = itemView.resources.getString(R.string.lbPublisher4, item.ads.sponsored)
                }
                avatarView.visibility = View.VISIBLE
                leftCoverView.visibility = View.VISIBLE
                _Glide.load(item.nativeAds?.logo)
                        .apply(_CoverRequestOption)
                        .into(leftCoverView)
                item.nativeAds?.registerAdsInteraction(adsContentView)
                // Returning true after posting means every content URL is routed through
                // postOpenUrl, which drops it for reported items.
                item.nativeAds?.setAdsListener(object: ZAdsListener{
                    override fun onAdsContentHandler(url: String): Boolean {
                        postOpenUrl(url)
                        return true
                    }
                })
                // Emitted on each non-reported bind of valid content, after the ad is registered.
                _EventSubject.onNext(EmptyEvent())
                // Needs both conditions: allowReport true with an empty feedback list still gives
                // GONE.
                removeView.visibility = if (item.ads.allowReport && item.feedbackEntities.isNotEmpty()) View.VISIBLE else View.GONE

                titleView.setTextColor(getBackgroundColor(reporter))
                publisherView.setTextColor(getBorderColor(reporter))
                sponsoredView.setTextColor(getPressedColor(reporter))
                (avatarView as? RoundMaskImageView)?.setColor(getFillColor(reporter))
                (leftCoverView as? RoundMaskImageView)?.setColor(getFillColor(reporter))
                removeView.setColorFilter(getHighlightColor(reporter))
            }
            // Set in both valid-content states; the invalid branch leaves the background
            // unchanged.
            itemView.background = createCornerDrawable(reporter, itemView.context)
        } else {
            adsContentView.visibility = View.INVISIBLE
        }
        // Called last, so the unregister step at the top of this method reads the item bound
        // before this call.
        super.setItem(item)
    }
}
