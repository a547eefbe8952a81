/*
 * Binds a native ad item to a feed row. It loads the ad's logo as the cover, registers the ad's
 * view for interaction, and forwards ad link taps and remove-button taps to the shared event
 * subject. Each bind first releases the previous ad, then takes one of three paths: it hides a row
 * whose ad is not ready, shows only a report message once feedback has been sent, or fills in the
 * title, publisher, sponsored tag, cover and theme colours. Unlike the action rows, every property
 * is reapplied on every bind without comparing against the old item.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import com.welrerel.feature.zonecontenttab.item.isReady
import com.welrerel.feature.zonecontenttab.item.isClickable
import com.welrerel.feature.zonecontenttab.item.theme
import com.welrerel.feature.zonecontenttab.item.isFeedbackEnabled
import com.welrerel.feature.zonecontenttab.item.isDismissed
import com.welrerel.feature.zonecontenttab.item.isFeedbackSent
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import binding.bindDimen
import binding.bindView
import com.dorrivo.ads.ZAdsListener
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.event.EmptyEvent
import com.welrerel.app.theme.getFillColor
import com.welrerel.app.theme.createStackedDrawable
import com.welrerel.app.theme.getShadowColor
import com.welrerel.app.theme.getBorderColor
import com.welrerel.app.theme.getRippleColor
import com.welrerel.app.theme.getHoverColor
import com.welrerel.app.theme.getPressedColor
import com.welrerel.app.theme.createOutlineDrawable
import com.welrerel.app.theme.getDisabledColor
import com.welrerel.app.theme.getBaseColor
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.feature.zonecontenttab.event.AdFeedbackInfo
import com.welrerel.feature.zonecontenttab.event.OpenUrlEvent
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import io.reactivex.subjects.Subject

class ZoneAdsViewHolder(parent: ViewGroup,
                        layoutId: Int,
                        private val coverOptions: RequestOptions,
                        private val glide: RequestManager,
                        private val eventSubject: Subject<Any>
) : ItemViewHolder<NativeAdItem>(parent, layoutId) {

    private val adsContentView by bindView<ViewGroup>(R.id.content_v_ads)
    private val titleView by bindView<TextView>(com.zalo.news.R.id.content_tv_title)
    private val sponsoredView by bindView<TextView>(R.id.content_tv_sponsored)
    private val publisherView by bindView<TextView>(com.zalo.news.R.id.content_tv_publisher)
    private val coverView by bindView<ImageView>(R.id.content_iv_cover)
    private val removeView by bindView<ImageView>(R.id.content_iv_remove)
    private val reportView by bindView<TextView>(com.zalo.news.R.id.content_tv_report)

    /**
     * These dimensions become the margins around the ad content, but only when feedback is
     * enabled.
     */
    private val marginTop: Int by bindDimen(R.dimen.paddingTopModeLarge)
    private val marginLeftRight: Int by bindDimen(R.dimen.paddingNormal)

    init {
        removeView.setOnClickListener {
            emitAdsDetail()
        }
    }

    /**
     * Missing ad data or a null title or logo falls back to empty strings, so the feedback payload
     * always carries text.
     */
    private fun emitAdsDetail() {
        val item = item
        if (item != null) {
            eventSubject.onNext(AdFeedbackInfo(
                id = item.uniqueId,
                title = item.nativeAd?.title ?: "",
                avatar = item.nativeAd?.logo ?: "",
                message = item.reportDialogMessage,
                feedbackEntity = item.feedbackEntities
            ))
        }
    }

    private fun emitAdsUrlEvent(url: String) {
        val item = item
        if (item != null) {
            // Once feedback has been sent, link taps are dropped, so a reported ad opens nothing.
            if (item.isFeedbackSent) return
            eventSubject.onNext(OpenUrlEvent(item.layoutType, url, item.articleId, item.position))
        }
    }

    override fun setItem(item: NativeAdItem) {
        val oldItem = this.item
        // Releases the old ad's interaction before rebinding, so a recycled row is not left
        // attached to a previous ad while the new one registers further down or the row is hidden.
        oldItem?.nativeAd?.unregisterAdsInteraction()
        val theme = item.theme
        if (item.isReady) {
            adsContentView.visibility = View.VISIBLE
            val layoutParams = adsContentView.layoutParams as? ViewGroup.MarginLayoutParams
            // With feedback enabled the content is inset by the side and top dimensions, with no
            // bottom margin. Otherwise it sits flush.
            if (item.isFeedbackEnabled) {
                layoutParams?.setMargins(marginLeftRight, marginTop, marginLeftRight, 0)
            } else {
                layoutParams?.setMargins(0, 0, 0, 0)
            }
            adsContentView.layoutParams = layoutParams
            if (item.isFeedbackSent) {
                // Only the report message is shown once feedback has been sent
                reportView.visibility = View.VISIBLE
                reportView.text = item.reportMessage
                // INVISIBLE rather than GONE keeps the hidden views' space, so the report message
                // sits in a row laid out like the normal ad.
                titleView.visibility = View.INVISIBLE
                publisherView.visibility = View.INVISIBLE
                sponsoredView.visibility = View.INVISIBLE
                coverView.visibility = View.INVISIBLE
                removeView.visibility = View.INVISIBLE

                reportView.setBackgroundColor(getHoverColor(theme))
                reportView.setTextColor(getPressedColor(theme))
            } else {
                reportView.visibility = View.GONE
                titleView.visibility = View.VISIBLE

                val nativeZAd = item.nativeAd
                titleView.text = nativeZAd?.title
                // The title size, in sp, comes from ratioHeight only when feedback is enabled and
                // the ad is dismissed. Every other case uses ratioWidth.
                if (item.isFeedbackEnabled && item.isDismissed) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.ratioHeight)
                } else {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.ratioWidth)
                }
                // A null ad or an empty info string hides the publisher line.
                if (nativeZAd?.info.isNullOrEmpty()) {
                    publisherView.visibility = View.GONE
                } else {
                    publisherView.visibility = View.VISIBLE
                    publisherView.text = nativeZAd?.info
                }

                if (item.hidePrTag) {
                    sponsoredView.visibility = View.GONE
                } else {
                    sponsoredView.visibility = View.VISIBLE
                    sponsoredView.text = item.sponsored
                }

                coverView.visibility = View.VISIBLE
                // The cover image is the ad's logo URL, loaded with the injected request options.
                val coverUrl = nativeZAd?.logo
                glide.load(coverUrl)
                        .apply(coverOptions)
                        .into(coverView)

                // This registration is paired with the unregister at the top of setItem. The
                // listener reports every URL as handled and routes it through emitAdsUrlEvent.
                nativeZAd?.registerAdsInteraction(adsContentView)
                nativeZAd?.setAdsListener(object : ZAdsListener {
                    override fun onAdsContentHandler(url: String): Boolean {
                        emitAdsUrlEvent(url)
                        return true
                    }
                })

                // An EmptyEvent goes out on each bind of a ready ad that has not been reported.
                eventSubject.onNext(EmptyEvent())
                // The remove button appears only when the item is clickable and has at least one
                // feedback entity, since its tap sends those entities.
                removeView.visibility = if (item.isClickable && item.feedbackEntities.isNotEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                titleView.setTextColor(getBaseColor(theme))
                publisherView.setTextColor(getBorderColor(theme))
                sponsoredView.setTextColor(getDisabledColor(theme))
                sponsoredView.background = createOutlineDrawable(theme, itemView.context)

                // The cover mask takes the shadow colour only when feedback is enabled and the ad
                // is dismissed; otherwise it takes the fill colour. A cover view that is not a
                // RoundMaskImageView gets no mask colour.
                if (item.isFeedbackEnabled) {
                    if (item.isDismissed) {
                        (coverView as? RoundMaskImageView)?.setColor(getShadowColor(theme))
                    } else {
                        (coverView as? RoundMaskImageView)?.setColor(getFillColor(theme))
                    }
                } else {
                    (coverView as? RoundMaskImageView)?.setColor(getFillColor(theme))
                }

                removeView.setColorFilter(getRippleColor(theme))
            }

            // This applies to both ready paths: a stacked drawable when feedback is enabled,
            // otherwise a flat fill colour.
            if (item.isFeedbackEnabled) {
                itemView.background = createStackedDrawable(theme, itemView.context)
            } else {
                itemView.setBackgroundColor(getFillColor(theme))
            }

        } else {
            // An ad that is not ready shows nothing and takes no space (its row holds only
            // adsContentView), with margins reset to zero.
            val layoutParams = adsContentView.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.setMargins(0, 0, 0, 0)
            adsContentView.layoutParams = layoutParams

            adsContentView.visibility = View.GONE
        }
        // Called last so this.item still refers to the previous ad when it is released at the top
        // of setItem.
        super.setItem(item)
    }
}
