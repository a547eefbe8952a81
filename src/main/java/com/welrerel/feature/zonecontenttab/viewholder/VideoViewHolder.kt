/*
 * Binds a video ad item into a card, or hides the card when the item has no media. With media,
 * setItem sets margins, a duration label, the ad texts, the aspect ratio, the cover image and
 * theme colours. A tap on the cover posts ItemHolder(this), and the public view getters let the
 * receiver reach this holder's views. A tap on the ad container sends the ad click, then posts
 * ItemHolder(null).
 */
package com.welrerel.feature.zonecontenttab.viewholder

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import binding.bindDimen
import binding.bindView
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.event.EmptyEvent
import com.welrerel.app.theme.createDotDrawable
import com.welrerel.app.theme.createOutlineDrawable
import com.welrerel.app.theme.createStackedDrawable
import com.welrerel.app.theme.getBaseColor
import com.welrerel.app.theme.getBorderColor
import com.welrerel.app.theme.getDisabledColor
import com.welrerel.app.theme.getFillColor
import com.welrerel.app.theme.getPressedColor
import com.welrerel.app.theme.getShadowColor
import com.welrerel.app.util.AspectRatioUtil
import com.welrerel.app.view.AdsNativeVideoView
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.app.view.RoundMaskView
import com.welrerel.feature.zonecontenttab.event.ItemHolder
import com.welrerel.feature.zonecontenttab.item.AdsVideoItem
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import java.util.Locale

class VideoViewHolder(
        parent: ViewGroup,
        resId: Int,
        private val roundVideoOptions: RequestOptions,
        private val glide: RequestManager,
        private val eventSubject: io.reactivex.subjects.Subject<Any>
) : ItemViewHolder<AdsVideoItem>(parent, resId) {
    private val adsVideoView by bindView<ViewGroup>(R.id.content_v_ads)
    private val coverImage by bindView<ImageView>(com.zalo.news.R.id.video_iv_cover)
    private val durationView by bindView<TextView>(R.id.video_tv_duration)
    private val containerLayout by bindView<FrameLayout>(R.id.video_fl_video)
    private val maskView by bindView<View>(R.id.video_mask)
    private val titleView by bindView<TextView>(com.zalo.news.R.id.video_tv_title)
    private val sponsoredView by bindView<TextView>(R.id.video_tv_sponsored)
    private val publisherView by bindView<TextView>(R.id.video_tv_publisher)
    private val detailView by bindView<TextView>(R.id.video_tv_detail)
    private val marginTop by bindDimen(R.dimen.paddingTopModeLarge)
    private val marginLeftRight by bindDimen(R.dimen.paddingNormal)

    /**
     * The two click targets differ: the container opens the ad link, while the cover only hands
     * this holder to listeners on the event subject.
     */
    init {
        adsVideoView.setOnClickListener { openAdsLink() }
        coverImage.setOnClickListener { postVideoEvent() }
    }

    /**
     * Exposed so a listener that receives ItemHolder(this) can reach this holder's ad view, video
     * container and cover.
     */
    val contentView: View
        get() = adsVideoView

    val videoContainer: ViewGroup
        get() = containerLayout

    val coverView: View
        get() = coverImage

    private fun postVideoEvent() {
        eventSubject.onNext(ItemHolder(this))
    }

    /**
     * Does nothing unless an item with ads is bound. After the ad click, it posts
     * ItemHolder(null), which carries no holder.
     */
    private fun openAdsLink() {
        if(item!=null && item!!.ads!=null) {
            val ads = item!!.ads!!
            ads.doAdsClick(ads.adsMediaUrl)
            eventSubject.onNext(ItemHolder(null))
        }
    }

    /**
     * Rebinds every view on each call, without comparing against the previously bound item.
     */
    override fun setItem(data: AdsVideoItem) {
        val meta = data.meta
        when {
            data.hasMedia -> {
                adsVideoView.visibility = View.VISIBLE

                val par = adsVideoView.layoutParams as? ViewGroup.MarginLayoutParams
                // Hidden items get side and top insets but no bottom inset, while all other items
                // sit flush.
                if (data.isHidden) {
                    par?.run { setMargins(marginLeftRight, marginTop, marginLeftRight, 0) }
                } else {
                    par?.run { setMargins(0, 0, 0, 0) }
                }
                // Reassigning the params makes the view apply the margins set above.
                adsVideoView.layoutParams = par

                val duration = data.duration
                if (duration > 0) {
                    durationView.visibility = View.VISIBLE
                    // Duration is split on 3600 and 60 as seconds. For example, 3725 has one full
                    // hour and gives "01:02:05", while 125 is under an hour and gives "02:05".
                    // Locale.US keeps the digits ASCII.
                    if (duration / 3600 > 0) {
                        durationView.text = String.format(Locale.US, "%02d:%02d:%02d", duration / 3600, duration % 3600 / 60,
                                duration % 60)
                    } else {
                        durationView.text = String.format(Locale.US, "%02d:%02d", duration % 3600 / 60, duration % 60)
                    }
                } else {
                    durationView.visibility = View.GONE
                }

                if (data.ads?.adsDescription.isNullOrEmpty()) {
                    titleView.visibility = View.GONE
                } else {
                    titleView.visibility = View.VISIBLE
                    titleView.text = data.ads?.adsDescription
                    // data.ratio is taken as the description's text size in sp.
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, data.ratio)
                }

                if (data.isPrTagHidden) {
                    sponsoredView.visibility = View.GONE
                } else {
                    sponsoredView.visibility = View.VISIBLE
                    sponsoredView.text = data.sponsored
                }

                if (data.ads?.adsTitle.isNullOrEmpty()) {
                    publisherView.visibility = View.GONE
                } else {
                    publisherView.visibility = View.VISIBLE
                    publisherView.text = data.ads?.adsTitle
                }

                if (data.action.isNullOrEmpty()) {
                    detailView.visibility = View.GONE
                } else {
                    detailView.visibility = View.VISIBLE
                    // Kotlin's uppercase() uses the invariant locale, so the label's casing does
                    // not depend on the device language.
                    detailView.text = data.action?.uppercase()
                }

                // The ratio comes from the media width and height, and it applies only when the
                // container is an AdsNativeVideoView.
                val ratio = AspectRatioUtil.ratioOf(data.width, data.height)
                (adsVideoView as? AdsNativeVideoView)?.setRatio(ratio)

                glide.load(data.ads?.adsLandscapeCoverUrl).apply(roundVideoOptions).into(coverImage)
                // Posted on every bind that has media, including rebinds of the same item.
                eventSubject.onNext(EmptyEvent())

                // Hidden items get a stacked background and a mask tinted with the shadow colour,
                // while others use the flat fill colour for both. The as? casts skip tinting when
                // the mask is not of the expected type.
                if (data.isHidden) {
                    itemView.background = createStackedDrawable(meta, itemView.context)
                    (maskView as? RoundMaskImageView)?.setColor(getShadowColor(meta))
                } else {
                    itemView.setBackgroundColor(getFillColor(meta))
                    (maskView as? RoundMaskView)?.setColor(getFillColor(meta))
                }
                titleView.setTextColor(getBaseColor(meta))
                publisherView.setTextColor(getBorderColor(meta))

                sponsoredView.setTextColor(getPressedColor(meta))
                sponsoredView.background = createOutlineDrawable(meta, itemView.context)
                detailView.setTextColor(getDisabledColor(meta))
                detailView.background = createDotDrawable(meta, itemView.context)
            }
            else -> {
                // Without media, the margins are cleared and the view becomes INVISIBLE rather
                // than GONE, so it still takes layout space.
                val par = adsVideoView.layoutParams as? ViewGroup.MarginLayoutParams
                par?.run { setMargins(0, 0, 0, 0) }
                adsVideoView.layoutParams = par
                adsVideoView.visibility=View.INVISIBLE
            }
        }
        // Stores the item so that the click handlers read the ads of the current binding.
        super.setItem(data)
    }
}
