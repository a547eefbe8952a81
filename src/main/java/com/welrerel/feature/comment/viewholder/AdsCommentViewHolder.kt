/*
 * Shows a native ad as an entry in a comment list and turns its taps into events on the shared
 * subject. setItem first releases the ad bound before, then takes one of three paths. If the item
 * has no renderable ad, the ad container is left invisible. If feedback was already sent, the ad
 * views are hidden and the report message is shown. Otherwise it fills the title, the optional
 * publisher, the sponsored label and the Glide-loaded logo, and registers the view and a click
 * listener with the ad. The remove icon publishes an AdFeedbackInfo, and ad clicks become
 * OpenUrlEvent. super.setItem runs last, so item still means the previous binding until the very
 * end.
 */
package com.welrerel.feature.comment.viewholder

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
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.feature.comment.item.CommentAdsItem
import com.welrerel.feature.zonecontenttab.event.AdFeedbackInfo
import com.welrerel.feature.zonecontenttab.event.OpenUrlEvent
import com.welrerel.app.theme.createChipDrawable
import com.welrerel.app.theme.getBackgroundColor
import com.welrerel.app.theme.getBorderColor
import com.welrerel.app.theme.getDisabledColor
import com.welrerel.app.theme.getFillColor
import com.welrerel.app.theme.getIconColor
import com.welrerel.app.theme.getSelectedColor
import com.welrerel.app.theme.getTextColor

class AdsCommentViewHolder(parent: ViewGroup,
                           layoutRes: Int,
                           private val _AvatarRequestOptions: RequestOptions,
                           private val _Glide: RequestManager,
                           private val _EventSubject: io.reactivex.subjects.Subject<Any>) : ItemViewHolder<CommentAdsItem>(parent, layoutRes) {

    /**
     * Views are looked up lazily on first access; init touches _RemoveView, so that lookup happens
     * during construction.
     */
    private val _AdsCommentView: ViewGroup by lazy {
        itemView.findViewById<ViewGroup>(R.id.comment_ads_view)
    }

    private val _TitleView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.content_tv_title)
    }

    private val _SponsoredView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.content_tv_sponsored)
    }

    private val _PublisherView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.content_tv_publisher)
    }

    private val _CoverView: ImageView by lazy {
        itemView.findViewById<ImageView>(R.id.comment_ads_iv_avatar)
    }

    private val _RemoveView: ImageView by lazy {
        itemView.findViewById<ImageView>(R.id.content_iv_remove)
    }

    private val _ReportView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.content_tv_report)
    }

    init {
        // The listener is set once per holder and reads the bound item only at click time, so
        // rebinding needs no new listener.
        _RemoveView.setOnClickListener { publishAdsItem() }
    }

    private fun publishAdsItem() {
        // Before the first bind, item is null and the tap does nothing; a missing native title or
        // logo is sent as an empty string.
        item?.let {
            _EventSubject.onNext(
                    AdFeedbackInfo(
                            id = it.uniqueKey,
                            title = it.getAdsNative()?.title ?: "",
                            avatar = it.getAdsNative()?.logo ?: "",
                            message = it.reportDialogMessage,
                            feedbackEntity = it.feedbackEntities)
            )
        }
    }

    private fun openAdsUrl(url: String) {
        item?.let {
            // Feedback state is checked again at click time, so clicks that arrive after feedback
            // was sent publish nothing.
            if (it.isFeedbackSent()) return
            _EventSubject.onNext(OpenUrlEvent(openType = it.ads.openType, url = url, articleId = it.articleId, adsIndex = it.ads.index))
        }
    }

    override fun setItem(item: CommentAdsItem) {
        val previous = this.item
        // Holders are recycled, so the ad bound before is unregistered first; otherwise it could
        // stay tied to this view while a different ad is shown.
        previous?.getAdsNative()?.unregisterAdsInteraction()
        val reportInfo = item.getReportInfo()
        if (item.hasRenderableAds()) {
            _AdsCommentView.visibility = View.VISIBLE
            if (item.isFeedbackSent()) {
                _ReportView.visibility = View.VISIBLE
                _ReportView.text = item.reportMessage
                // INVISIBLE rather than GONE keeps the space of these views, so the row's layout
                // stays in place behind the report message.
                _TitleView.visibility = View.INVISIBLE
                _PublisherView.visibility = View.INVISIBLE
                _SponsoredView.visibility = View.INVISIBLE
                _CoverView.visibility = View.INVISIBLE
                _RemoveView.visibility = View.INVISIBLE
                _ReportView.setBackgroundColor(getSelectedColor(reportInfo))
                _ReportView.setTextColor(getDisabledColor(reportInfo))
            } else {
                // GONE removes the report text from layout, so it takes no space while the ad is
                // shown.
                _ReportView.visibility = View.GONE
                _TitleView.visibility = View.VISIBLE
                _TitleView.text = TextFormatter.formatText(item.getAdsNative()?.title)
                val publisher = item.getAdsNative()?.info
                // Both null and "" hide the publisher line instead of showing an empty row.
                if (publisher.isNullOrEmpty()) {
                    _PublisherView.visibility = View.GONE
                } else {
                    _PublisherView.visibility = View.VISIBLE
                    _PublisherView.text = TextFormatter.formatText(publisher)
                }
                if (item.hidePrTag) {
                    // hide pr tag
                    _SponsoredView.visibility = View.GONE
                } else {
                    _SponsoredView.visibility = View.VISIBLE
                    _SponsoredView.text = TextFormatter.formatText(item.ads.sponsored)
                }
                _CoverView.visibility = View.VISIBLE
                _Glide.load(item.getAdsNative()?.logo)
                        .apply(_AvatarRequestOptions).into(_CoverView)
                item.getAdsNative()?.registerAdsInteraction(_AdsCommentView)
                // Each click URL from the ad goes through openAdsUrl, which drops it once feedback
                // has been sent.
                item.getAdsNative()?.setAdsListener(object : ZAdsListener {
                    override fun onAdsContentHandler(url: String): Boolean {
                        openAdsUrl(url)
                        return true
                    }
                })
                // An EmptyEvent is emitted on every bind that shows an ad, not only the first one.
                _EventSubject.onNext(EmptyEvent())
                // Both conditions must hold: with allowReport true but no feedback entities, the
                // icon stays hidden.
                _RemoveView.visibility = if (item.ads.allowReport && item.feedbackEntities.isNotEmpty()) View.VISIBLE else View.GONE
                _TitleView.setTextColor(getBackgroundColor(reportInfo))
                _PublisherView.setTextColor(getBorderColor(reportInfo))
                _SponsoredView.setTextColor(getIconColor(reportInfo))
                _SponsoredView.background = createChipDrawable(reportInfo, itemView.context)
                (_CoverView as? RoundMaskImageView)?.setColor(getFillColor(reportInfo))
                _RemoveView.setColorFilter(getTextColor(reportInfo))
            }
            // The row background is set in both the ad and the report state; for items without a
            // renderable ad it is left as the last bind set it.
            itemView.setBackgroundColor(getFillColor(reportInfo))
        } else {
            // The previous ad was already unregistered above, and nothing new is registered on
            // this path.
            _AdsCommentView.visibility = View.INVISIBLE
        }
        // Called last so that item in this method still returns the previously bound item.
        super.setItem(item)
    }
}
