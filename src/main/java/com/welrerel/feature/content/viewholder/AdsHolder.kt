/*
 * Shows an ad banner row for an AdsBannerItem. When the ad is loaded, it fills the sponsored
 * label, makes the ad container visible, moves the banner view into it, emits an EmptyEvent and
 * applies theme colors. Otherwise the container is hidden. Nothing is compared with the previously
 * bound item, so every bind rewrites this state.
 */
package com.welrerel.feature.content.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.event.EmptyEvent
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.ShadowStyles.resolveCenterColor
import com.welrerel.app.theme.resolveStartColor
import com.welrerel.app.theme.ShadowStyles.resolveStartColor
import com.welrerel.feature.content.item.AdsBannerItem
import io.reactivex.subjects.Subject

class AdsHolder constructor(parent: ViewGroup, layoutRes: Int, private val eventSubject: Subject<Any>) : ItemViewHolder<AdsBannerItem>(parent, layoutRes) {
    internal val adsLayout: ViewGroup = itemView.findViewById(R.id.content_ll_ads)
    internal val sponsoredView: TextView = itemView.findViewById(R.id.content_tv_sponsored)

    override fun setItem(item: AdsBannerItem) {
        super.setItem(item)
        val presenter = item.presenter
        if (item.isAdsLoaded()) {
            sponsoredView.text = TextFormatter.format(item.ads.sponsored)
            adsLayout.visibility = View.VISIBLE
            val banner = item.banner
            // A banner can only have one parent, so detach it before moving it here
            if (banner != null && banner.parent != adsLayout) {
                val oldParent = banner.parent
                if (oldParent is ViewGroup) {
                    oldParent.removeView(banner)
                }
                adsLayout.addView(banner)
            }
            // An EmptyEvent goes out on every bind of a loaded item, including repeated binds of
            // the same item.
            eventSubject.onNext(EmptyEvent())
            itemView.setBackgroundColor(resolveCenterColor(presenter))
            sponsoredView.setTextColor(resolveStartColor(presenter))
        } else {
            // INVISIBLE keeps the container's space in the layout. A banner found under a
            // different parent is detached from it but not added here.
            adsLayout.visibility = View.INVISIBLE
            val banner = item.banner
            if (banner != null && banner.parent != adsLayout) {
                val oldParent = banner.parent
                if (oldParent is ViewGroup) {
                    oldParent.removeView(banner)
                }
            }
        }
    }
}
