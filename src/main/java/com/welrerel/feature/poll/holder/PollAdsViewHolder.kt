package com.welrerel.feature.poll.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorrivo.ads.ZAdsListener
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.event.EmptyEvent
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.getBaseColor
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.feature.poll.ads.PollAdItem
import com.welrerel.feature.zonecontenttab.event.AdFeedbackInfo
import com.welrerel.feature.zonecontenttab.event.OpenUrlEvent
import io.reactivex.subjects.Subject
import binding.bindView
import com.welrerel.app.theme.getBorderColor
import com.welrerel.app.theme.createBorderDrawable
import com.welrerel.app.theme.getDisabledColor
import com.welrerel.app.theme.getFillColor
import com.welrerel.app.theme.getPressedColor
import com.welrerel.app.theme.getStrokeColor
import com.welrerel.app.theme.getTextColor

/**
 * View holder for a native ad item shown in the poll list.
 */
class PollAdsViewHolder(
        parent: ViewGroup,
        layoutId: Int,
        private val avatarOptions: RequestOptions,
       private val glide: RequestManager,
        private val eventSubject: Subject<Any>
) : ItemViewHolder<PollAdItem>(parent, layoutId) {

    /**
     * Each view is looked up lazily by id from the inflated layout and then reused across rebinds
     * of this recycled holder.
     */
    private val headerView by bindView<TextView>(R.id.poll_tv_header)
    private val adsContentView by bindView<View>(R.id.poll_v_ads)
    private val titleView by bindView<TextView>(R.id.poll_tv_title)
    private val publisherView by bindView<TextView>(R.id.poll_tv_publisher)
    private val avatarView by bindView<ImageView>(com.zalo.news.R.id.poll_iv_avatar)
    private val removeView by bindView<ImageView>(R.id.poll_iv_remove)
    private val reportView by bindView<TextView>(R.id.poll_tv_report)

    init {
        // The remove icon is the only entry point to the feedback flow, and it is shown only for
        // reportable ads.
        removeView.setOnClickListener { postAdsEvent() }
    }

    /**
     * Does nothing when no item is bound; a missing native ad sends empty strings for the title
     * and logo instead of failing.
     */
    private fun postAdsEvent() {
        item?.let {
            val adsTitle = it.adsNative?.title ?: ""
            val adsAvatar = it.adsNative?.logo ?: ""
            eventSubject.onNext(AdFeedbackInfo(it.ads.id, adsTitle, adsAvatar, it.reportMessage, it.feedbackReasons))
        }
    }

    private fun postOpenUrl(url: String) {
        item?.let {
            // Once feedback has been sent the ad is treated as dismissed, so clicks from its
            // content no longer open a URL.
            if (it.feedbackSent) {
                return
            }
            // Opening the URL is left to whoever subscribes to eventSubject; this holder only
            // posts the event with the ad's open type, article id and position.
            eventSubject.onNext(OpenUrlEvent(it.ads.openType, url, it.articleId, it.position))
        }
    }

    override fun setItem(item: PollAdItem) {
        // Unbinds the ad previously shown in this recycled holder; this must run before
        // super.setItem, while item still returns that old item.
        this.item?.adsNative?.unregisterAdsInteraction()
        // The tracker is passed to every theme colour lookup below, so all views of one ad take
        // their colours from the same source.
        val outlineDelegate = item.adTracker
        if (item.hasValidAds()) {
            adsContentView.visibility = View.VISIBLE
            // A dismissed ad shows only the report message; the other views become INVISIBLE
            // rather than GONE, so the row keeps its height. The ad is not registered for
            // interaction in this branch.
            if (item.feedbackSent) {
                reportView.visibility = View.VISIBLE
                reportView.text = item.reportMessage
                titleView.visibility = View.INVISIBLE
                headerView.visibility = View.INVISIBLE
                publisherView.visibility = View.INVISIBLE
                avatarView.visibility = View.INVISIBLE
                removeView.visibility = View.INVISIBLE
                reportView.setBackgroundColor(getPressedColor(outlineDelegate))
                reportView.setTextColor(getDisabledColor(outlineDelegate))
            } else {
                reportView.visibility = View.GONE

                titleView.visibility = View.VISIBLE
                titleView.text = TextFormatter.format(item.adsNative?.title)
                // A null or empty info string removes the publisher line from the layout entirely.
                if (item.adsNative?.info.isNullOrEmpty()) {
                    publisherView.visibility = View.GONE
                } else {
                    publisherView.visibility = View.VISIBLE
                    publisherView.text = TextFormatter.format(item.adsNative?.info)
                }

                headerView.visibility = View.VISIBLE
                headerView.text = TextFormatter.format(item.ads.sponsored)

                avatarView.visibility = View.VISIBLE
                glide.load(item.adsNative?.logo)
                        .apply(avatarOptions)
                        .into(avatarView)

                // Registration binds the ad to the content view; the unregister call at the top of
                // this method undoes it before the next item is bound.
                item.adsNative?.registerAdsInteraction(adsContentView)
                item.adsNative?.setAdsListener(object : ZAdsListener {
                    override fun onAdsContentHandler(url: String): Boolean {
                        postOpenUrl(url)
                        // After handing the URL to postOpenUrl, the listener always returns true.
                        return true
                    }
                })
                // This event is posted on every bind of a displayable ad, so it fires again each
                // time the holder is rebound.
                eventSubject.onNext(EmptyEvent())
                // For example, allowReport true with an empty reasons list still hides the icon,
                // because the feedback dialog would have nothing to offer.
                removeView.visibility = if (item.ads.allowReport && item.feedbackReasons.isNotEmpty()) View.VISIBLE else View.GONE

                headerView.setTextColor(getTextColor(outlineDelegate))
                titleView.setTextColor(getBaseColor(outlineDelegate))
                publisherView.setTextColor(getBorderColor(outlineDelegate))
                // avatarView is a delegated property and cannot be smart-cast, which is why the
                // explicit cast follows the type check.
                if (avatarView is RoundMaskImageView) {
                    (avatarView as RoundMaskImageView).setColor(getFillColor(outlineDelegate))
                }
                removeView.setColorFilter(getStrokeColor(outlineDelegate))
            }
            // The background and border run after either branch, so dismissed and active ads share
            // the same frame.
            itemView.setBackgroundColor(getFillColor(outlineDelegate))
            adsContentView.background = createBorderDrawable(outlineDelegate, itemView.context)
        } else {
            // Without a valid ad, the content stays INVISIBLE to keep its space, while the header
            // is GONE.
            headerView.visibility = View.GONE
            adsContentView.visibility = View.INVISIBLE
        }
        // Called last so item in this method refers to the previously bound item.
        super.setItem(item)
    }
}
