/*
 * Binds one SubChannelItem into a fixed-size card showing a title, a cover, an optional logo and a
 * tint on the cover view. The card size derives from the width passed in. Each setItem compares
 * against the previously bound item, so only the parts that changed are reloaded. Tapping the card
 * emits a ChannelZoneKey on the shared event subject.
 */
package com.welrerel.zonecontent.subchannel.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.theme.iconPressedColorOf
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.zonecontent.subchannel.event.ChannelZoneKey
import com.welrerel.zonecontent.subchannel.item.SubChannelItem
import binding.bindDimen
import binding.bindView

class SubChannelItemViewHolder(
        parent: ViewGroup,
        layoutId: Int,
        private val _CoverRequestOptions: RequestOptions,
        private val _Glide: RequestManager,
        private val _EventSubject: io.reactivex.subjects.Subject<Any>,
        width: Int
) : ItemViewHolder<SubChannelItem>(parent, layoutId) {

    private val frameLayout by bindView<FrameLayout>(R.id.sub_channel_fl)
    private val imvBg by bindView<ImageView>(R.id.sub_channel_iv_bg)
    private val imvLogo by bindView<ImageView>(R.id.sub_channel_iv_logo)
    private val title by bindView<TextView>(R.id.sub_channel_title)

    private val mPaddingNormal by bindDimen(R.dimen.paddingNormal)

    /**
     * Integer arithmetic multiplies first: a width of 1000 gives 400, and a width of 1002 gives
     * 2004 / 5 = 400.
     */
    private val coverSize = width * 2 / 5

    init {

        // Set once; submitClick reads whichever item is bound at tap time.
        frameLayout.setOnClickListener {
            submitClick()
        }
    }

    /**
     * Before any item is bound, item is null and a tap emits nothing.
     */
    private fun submitClick() {
        item?.let {
            _EventSubject.onNext(ChannelZoneKey(it.channelZone.channelZoneId))
        } ?: return
    }

    override fun setItem(item: SubChannelItem) {
        val layoutParams = frameLayout.layoutParams
        layoutParams.width = coverSize
        // Height is 1.5 times the cover size plus padding above and below. With coverSize 400 and
        // padding 16, that is 600 + 32 = 632.
        layoutParams.height = coverSize * 3 / 2 + mPaddingNormal * 2
        frameLayout.layoutParams = layoutParams
        // this.item still holds the previous item because super.setItem runs last. It is null on
        // the first bind, which forces every part below to be set.
        val oldItem = this.item
        val zone = item.channelZone
        val style = item.style
        val extra = item.extra
        if (oldItem == null || oldItem.channelZone.contentTitle != zone.contentTitle) {
            title.text = TextFormatter.format(zone.contentTitle)
        }
        if (oldItem == null || oldItem.channelZone.contentCover != zone.contentCover) {
            _Glide.load(zone.contentCover).apply(_CoverRequestOptions).into(imvBg)
        }
        if (oldItem == null || oldItem.channelZone.logo != zone.logo) {
            // A null or empty logo hides the logo view; otherwise the view is shown and the logo
            // is loaded centered inside it.
            if (zone.logo.isNullOrEmpty()) {
                imvLogo.visibility = View.GONE
            } else  {
                imvLogo.visibility = View.VISIBLE
                val logoOptions = RequestOptions().centerInside()
                _Glide.load(zone.logo).apply(logoOptions).into(imvLogo)
            }
        }
        // Selected items take the pressed icon color from extra; others take the center color
        // resolved from style. The tint only applies when imvBg is a RoundMaskImageView.
        if (item.selected) {
            if (oldItem == null || oldItem.extra.iconPressedColorOf() != extra.iconPressedColorOf()) {
                (imvBg as? RoundMaskImageView)?.setColor(extra.iconPressedColorOf())
            }
        } else {
            if (oldItem == null || ShadowStyles.resolveCenterColor(oldItem.style) != ShadowStyles.resolveCenterColor(style)) {
                (imvBg as? RoundMaskImageView)?.setColor(ShadowStyles.resolveCenterColor(style))
            }
        }
        // Must stay last so the comparisons above still see the old item.
        super.setItem(item)
    }

}
