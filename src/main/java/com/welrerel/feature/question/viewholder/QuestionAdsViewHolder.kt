/*
 * Binds a NativeAdItem's native ad into a question-list row and forwards taps on it as events on a
 * shared subject. setItem unregisters the previously bound ad, then shows either a report notice
 * or the header, title, publisher and avatar. It registers the ad container and installs a
 * listener that sends content URLs to postOpenUrl. The remove icon posts an AdFeedbackInfo keyed
 * by the ad id, and colors, the row background and an outline around the ad container come from
 * theme helpers given the item's reporter value.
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
import com.welrerel.feature.question.b.NativeAdItem
import com.welrerel.feature.zonecontenttab.event.AdFeedbackInfo
import com.welrerel.feature.zonecontenttab.event.OpenUrlEvent
import io.reactivex.subjects.Subject
import binding.bindView
import com.welrerel.app.theme.createOutlineDrawable
import com.welrerel.app.theme.getBaseColor
import com.welrerel.app.theme.getBorderColor
import com.welrerel.app.theme.getDisabledColor
import com.welrerel.app.theme.getFillColor
import com.welrerel.app.theme.getPressedColor
import com.welrerel.app.theme.getSelectedColor
import com.welrerel.app.theme.getTextColor

/**
 * All three event types, AdFeedbackInfo, OpenUrlEvent and EmptyEvent, go to the single subject
 * passed in.
 */
class QuestionAdsViewHolder(parent: ViewGroup,
                            viewType: Int,
                            private val _AvatarRequestOptions: RequestOptions,
                            private val _Glide: RequestManager,
                            private val _EventSubject: Subject<Any>
) : ItemViewHolder<NativeAdItem>(parent, viewType) {
    /**
     * Shows the ad's sponsored text as is; INVISIBLE when reported, GONE when content is invalid.
     */
    private val headerView: TextView by bindView(R.id.qa_tv_header)

    private val adsContentView: FrameLayout by bindView(R.id.qa_v_ads)

    private val titleView: TextView by bindView(R.id.qa_tv_title)

    private val publisherView: TextView by bindView(R.id.qa_tv_publisher)

    /**
     * Receives the ad logo through Glide with the avatar request options.
     */
    private val avatarView: ImageView by bindView(R.id.qa_iv_avatar)

    private val removeView: ImageView by bindView(R.id.qa_iv_remove)

    private val reportView: TextView by bindView(R.id.qa_tv_report)

    init {
        // Registered once; the handler reads item when tapped, so a recycled holder acts on its
        // current item.
        removeView.setOnClickListener { postAdsClick() }
    }

    /**
     * No-op before any item is bound; the key is ads.id, and the message sent is the same
     * reportMessage shown in the row.
     */
    private fun postAdsClick() {
        item?.let { item ->
            val key = item.ads.id
            val titleAd = item.nativeAds?.title.orEmpty()
            val logoUrl = item.nativeAds?.logo.orEmpty()
            val reportMessage = item.reportMessage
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
            // Uses the item's own position, not the ad's index as the answer holder does.
            val position = item.position
            _EventSubject.onNext(OpenUrlEvent(type, deepLinkUrl, articleId, position))
        }
    }

    /**
     * Unregisters the old ad before anything else, so a reused container is not left tied to the
     * previous ad.
     */
    override fun setItem(item: NativeAdItem) {
        // Detach the ad bound previously before binding the new one
        this.item?.nativeAds?.unregisterAdsInteraction()
        val style = item.getReporter()
        if (item.hasValidContent()) {
            adsContentView.visibility = View.VISIBLE
            // INVISIBLE keeps the row's height while only the report message shows.
            if (item.reported) {
                reportView.visibility = View.VISIBLE
                reportView.text = item.reportMessage
                titleView.visibility = View.INVISIBLE
                publisherView.visibility = View.INVISIBLE
                headerView.visibility = View.INVISIBLE
                avatarView.visibility = View.INVISIBLE
                removeView.visibility = View.INVISIBLE
                reportView.setBackgroundColor(getSelectedColor(style))
                reportView.setTextColor(getDisabledColor(style))
            } else {
                reportView.visibility = View.GONE
                titleView.visibility = View.VISIBLE
                titleView.text = item.nativeAds?.title

                val titlePublisher = item.nativeAds?.info
                // A null or empty info collapses the publisher line to GONE.
                if (titlePublisher.isNullOrEmpty()) {
                    publisherView.visibility = View.GONE
                } else {
                    publisherView.visibility = View.VISIBLE
                    publisherView.text = item.nativeAds?.info
                }

                headerView.visibility = View.VISIBLE
                headerView.text = item.ads.sponsored

                avatarView.visibility = View.VISIBLE
                _Glide.load(item.nativeAds?.logo)
                        .apply(_AvatarRequestOptions)
                        .into(avatarView)
                // Registers the container, then sets a listener that returns true after handing
                // the URL to postOpenUrl.
                item.nativeAds?.registerAdsInteraction(adsContentView)
                item.nativeAds?.setAdsListener(object: ZAdsListener{
                    override fun onAdsContentHandler(url: String): Boolean {
                        postOpenUrl(url)
                        return true
                    }
                })
                // Sent on each non-reported bind with valid content.
                _EventSubject.onNext(EmptyEvent())
                // Shown only when reporting is allowed and at least one feedback entity exists.
                removeView.visibility = if (item.ads.allowReport && item.feedbackEntities.isNotEmpty()) View.VISIBLE else View.GONE

                headerView.setTextColor(getTextColor(style))
                titleView.setTextColor(getBaseColor(style))
                publisherView.setTextColor(getBorderColor(style))
                (avatarView as? RoundMaskImageView)?.setColor(getFillColor(style))
                removeView.setColorFilter(getPressedColor(style))
            }
            // Both backgrounds are set for reported and normal items alike; the invalid branch
            // changes neither.
            itemView.setBackgroundColor(getFillColor(style))
            adsContentView.background = createOutlineDrawable(style, itemView.context)
        } else {
            // The header is collapsed as well as the ad container being hidden.
            headerView.visibility = View.GONE
            adsContentView.visibility = View.INVISIBLE
        }
        // Runs last, after the unregister step has used the item bound before this call.
        super.setItem(item)
    }
}
