/*
 * Sizes and stacks three children: a sponsored label on top, then a border box with the ad banner
 * centred inside it. The label and border are looked up by id after inflation, and the banner is
 * captured as it is added. onMeasure picks the banner's pixel size from its adsSize and makes the
 * border 1dp larger in each dimension. onLayout centres each child horizontally and centres the
 * banner vertically inside the border.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dorrivo.ads.ZAdsBanner
import com.dorrivo.ads.ZAdsBannerSize
import com.dorrivo.ads.partner.banner.ZAdsDorrivoNativeBanner
import com.welrerel.R
import com.welrerel.device.util.DimensionUtil

class ZAdsLayout: FrameLayout{
    constructor(context: Context): super(context){}
    constructor(context: Context, attrs: AttributeSet): super(context, attrs){}
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr){}

    /**
     * Each of these may stay null, and a null child is skipped in both measure and layout; if
     * several ZAdsBanner children are added, the last one is kept.
     */
    private var sponsoredLabel: TextView? = null
    private var adsBanner: ZAdsBanner? = null
    private var borderView: View? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        sponsoredLabel = findViewById(R.id.content_tv_sponsored)
        borderView = findViewById(R.id.content_v_border)
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child is ZAdsBanner){
            adsBanner = child
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = MeasureSpec.getSize(widthMeasureSpec)
        var height = 0

        // Hidden layouts keep a 1px height
        if (visibility != View.VISIBLE){
            setMeasuredDimension(width, 1)
            return
        }

        // The label may be as wide as this view and as tall as it needs; its height opens the
        // running total.
        sponsoredLabel?.apply {
            this.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            height += this.measuredHeight
        }

        var adsWidth = 0
        var adsHeight = 0

        adsBanner?.apply {
            // Any other adsSize leaves the banner at 0x0, so only the border's 1dp remains below
            // the label.
            if (this.adsSize == ZAdsBannerSize.R31_RECTANGLE){
                adsWidth = DimensionUtil.dpToPx(this@ZAdsLayout.context, 300)
                adsHeight = DimensionUtil.dpToPx(this@ZAdsLayout.context, 100)
            } else if (this.adsSize == ZAdsBannerSize.MEDIUM_RECTANGLE){
                adsWidth = DimensionUtil.dpToPx(this@ZAdsLayout.context, 300)
                adsHeight = DimensionUtil.dpToPx(this@ZAdsLayout.context, 250)
            } else if (this.adsSize == ZAdsBannerSize.FULL_PAGE){
                adsWidth = width
                adsHeight = MeasureSpec.getSize(heightMeasureSpec)
            }
            // Only a ZAdsDorrivoNativeBanner in the first slot gets its layout params set to the
            // chosen size, so it matches the banner's exact measure.
            if (this.childCount > 0){
                val child = this.getChildAt(0)
                if (child is ZAdsDorrivoNativeBanner){
                    val params = child.layoutParams
                    params.width = adsWidth
                    params.height = adsHeight
                    child.layoutParams = params
                }
            }
            this.measure(MeasureSpec.makeMeasureSpec(adsWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(adsHeight, MeasureSpec.EXACTLY) )
        }


        // The border surrounds the banner and defines the height taken by it
        borderView?.apply {
            // The banner's own height is never added to the total, so without a border view the
            // banner takes no height.
            val w  = adsWidth + DimensionUtil.dpToPx(this@ZAdsLayout.context, 1)
            val h = adsHeight + DimensionUtil.dpToPx(this@ZAdsLayout.context, 1)
            height += h
            this.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY) )
        }

        // Width always fills the incoming spec, whatever the children measured.
        setMeasuredDimension(width, height + paddingTop + paddingBottom)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (visibility != View.VISIBLE){
            return
        }
        var l = 0
        var t = paddingTop
        sponsoredLabel?.apply {
            // Horizontal centring: with right - left = 1080 and a 200px label, l = 440.
            l = (right - left - this.measuredWidth)/2
            this.layout(l, t, l + this.measuredWidth, t + this.measuredHeight)
            t += this.measuredHeight
        }
        var h = 0
        borderView?.apply {
            l = (right - left - this.measuredWidth)/2
            this.layout(l, t, l + this.measuredWidth, t + this.measuredHeight)
            h = this.measuredHeight
        }
        adsBanner?.apply {
            l = (right - left - this.measuredWidth)/2
            // The banner starts at the border's top plus half the size difference; at density 2, a
            // 202px border and a 200px banner give a 1px offset.
            t += (h - this.measuredHeight) / 2
            this.layout(l, t, l + this.measuredWidth, t + this.measuredHeight)
        }
    }
}
