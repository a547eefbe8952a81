/*
 * Shows a native ad banner from a NativeAdItem2 and forwards the ad's content URLs as
 * OpenUrlEvent. Unlike the other holders, setItem does not diff against the previous item; it
 * rebinds on every call. It first detaches the previous item's ad interaction, then, if the new ad
 * is ready, loads the cover, registers the cover container and installs a listener that routes
 * URLs through dispatchAdsUrl.
 */
package com.welrerel.feature.zonecontenttab.viewholder

import com.welrerel.feature.zonecontenttab.item.isReady
import com.welrerel.feature.zonecontenttab.item.cover
import com.welrerel.feature.zonecontenttab.item.isVisible
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dorrivo.ads.ZAdsListener
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.event.EmptyEvent
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.feature.zonecontenttab.event.OpenUrlEvent
import com.welrerel.feature.zonecontenttab.item.NativeAdItem2
import io.reactivex.subjects.Subject
import binding.bindView

class ZoneAdsViewHolder2 constructor(
    parent: ViewGroup,
    layoutId: Int,
    private val _BannerRequestOptions: RequestOptions,
    private val _Glide: RequestManager,
    private val _EventSubject: Subject<Any>
) : ItemViewHolder<NativeAdItem2>(parent, layoutId) {

    private val adsEventView: ViewGroup by bindView(R.id.event_ads_fl_cover)
    private val adsImageView: ImageView by bindView(R.id.event_ads_iv_banner)

    private fun dispatchAdsUrl(url: String) {
        // Uses whichever item is bound when the ad calls back, not necessarily the one bound at
        // registration; with no item nothing is emitted.
        item?.let {
            val adsEvent = OpenUrlEvent(it.adsPosition, url, it.metaArticleId, it.adsIndex)
            _EventSubject.onNext(adsEvent)
        }
    }

    override fun setItem(item: NativeAdItem2) {
        // this.item is still the previous item here, so a recycled view stops reporting
        // interactions for the old ad before the new one is registered.
        this.item?.ads?.unregisterAdsInteraction()
        val colors = item.extra
        if (item.isReady) {
            adsEventView.visibility = View.VISIBLE
            _Glide.load(item.cover)
                .apply(_BannerRequestOptions)
                .into(adsImageView)
            item.ads?.registerAdsInteraction(adsEventView)
            item.ads?.setAdsListener(object : ZAdsListener {
                override fun onAdsContentHandler(url: String): Boolean {
                    dispatchAdsUrl(url)
                    return true
                }
            })
            // Emitted on every bind of a ready ad.
            _EventSubject.onNext(EmptyEvent())
            // A visible item leaves the row transparent; otherwise the row takes the centre colour
            // that ShadowStyles resolves from item.extra.
            if (item.isVisible) {
                itemView.setBackgroundResource(R.color.transparent)
            } else {
                itemView.setBackgroundColor(ShadowStyles.resolveCenterColor(colors))
            }
        } else {
            // A not-ready ad keeps its space but gets no registration or listener.
            adsEventView.visibility = View.INVISIBLE
        }
        // Posted so the layout request runs after the current pass, in both the ready and
        // not-ready cases.
        itemView.post(object : Runnable {
            override fun run() {
                itemView.requestLayout()
            }
        })
        super.setItem(item)
    }
}
