/*
 * Custom FrameLayout for a vertical ad card: a cover on top, a title below it, then a row holding
 * an optional sponsor label followed by the publisher, with an optional remove control at the
 * right end of that row and an optional report view stretched over the whole card. onMeasure sizes
 * every child and adds up the card height. onLayout then places the children using only those
 * measured sizes, so it depends on onMeasure having run first. The isPhone resource picks the side
 * insets and, off phones, adds an extra gap below the cover in both passes.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import binding.bindBool
import binding.bindDimen
import binding.bindView
import com.welrerel.app.util.CoverSizer
import com.zalo.news.R

class AdsNativeContentView2 : FrameLayout {
    private val titleView by bindView<TextView>(R.id.content_tv_title)
    private val sponsorView by bindView<TextView>(com.welrerel.R.id.content_tv_sponsored)
    private val publisherView by bindView<TextView>(R.id.content_tv_publisher)
    private val coverView by bindView<ImageView>(com.welrerel.R.id.content_iv_cover)
    private val removeView by bindView<View>(com.welrerel.R.id.content_iv_remove)
    private val reportView by bindView<View>(R.id.content_tv_report)

    //dimen
    private val contentPaddingHorizontal by bindDimen(com.welrerel.R.dimen.contentPaddingHorizontal)
    private val paddingNormal by bindDimen(com.welrerel.R.dimen.paddingNormal)
    private val isPhone by bindBool(com.welrerel.R.bool.isPhone)
    private val paddingVerticalModeLarge by bindDimen(com.welrerel.R.dimen.contentPaddingVerticalModeLarge)


    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the size of the width spec is read and heightMeasureSpec is ignored, so the height
        // comes entirely from the content.
        val w = MeasureSpec.getSize(widthMeasureSpec)
        if (visibility != View.VISIBLE) {
            // collapse view if hidden
            setMeasuredDimension(w, 1)
            return
        }
        // measure content
        val childHSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val childVSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)

        //cover
        val coverMaxWidth = w - paddingLeft * 2
        val coverSize = CoverSizer.getCoverSize(coverMaxWidth)
        coverView.measure(MeasureSpec.makeMeasureSpec(coverSize.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(coverSize.height, MeasureSpec.EXACTLY))
        // title
        val titleMaxWidth = if(isPhone) w - contentPaddingHorizontal * 2 else w - paddingVerticalModeLarge * 2
        titleView.measure(MeasureSpec.makeMeasureSpec(titleMaxWidth, MeasureSpec.AT_MOST), childVSpec)

        // remove
        var remove = 0
        if(removeView.visibility != View.GONE) {
            removeView.measure(childHSpec, childVSpec)
            remove = removeView.measuredWidth
        }

        // publisher
        publisherView.measure(childHSpec, childVSpec)
        val publisher = publisherView.measuredWidth
        // The row height is the taller of publisher and sponsor, counting the sponsor only when it
        // is not GONE.
        var pmH = publisherView.measuredHeight

        // sponsor
        if(sponsorView.visibility != View.GONE) {
            sponsorView.measure(childHSpec, childVSpec)
            pmH = Math.max(pmH, sponsorView.measuredHeight)
        }

        // paddingTop is counted twice for top and bottom; the non-phone paddingLeft matches the
        // gap onLayout adds below the cover, e.g. 8*2 + 387 + 60 + 30 + 16 = 509 on a phone.
        val totalH = (paddingTop * 2 + coverView.measuredHeight + titleView.measuredHeight
                + pmH + paddingNormal + if(!isPhone) paddingLeft else 0)

        // report
        if(reportView.visibility != View.GONE) {
            // The report view is sized EXACTLY to the card minus its margins so it overlays
            // everything; a non-margin layoutParams makes this cast throw ClassCastException.
            val lp = reportView.layoutParams as MarginLayoutParams
            reportView.measure(MeasureSpec.makeMeasureSpec(w - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(totalH - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY))
        }

        // set Measure Dimensions
        setMeasuredDimension(w, totalH)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (visibility != View.VISIBLE) return
        var x = paddingLeft
        var y = paddingTop
        val h = measuredHeight
        val pb = paddingNormal
        val w = measuredWidth

        coverView.layout(x, y, x + coverView.measuredWidth, y + coverView.measuredHeight)
        // The same non-phone gap as in onMeasure keeps the title below the cover.
        y += coverView.measuredHeight + if(!isPhone) paddingLeft else 0

        x =   if(isPhone) contentPaddingHorizontal else paddingVerticalModeLarge
        titleView.layout(x, y, x + titleView.measuredWidth, y + titleView.measuredHeight)
        y += titleView.measuredHeight
        // The sponsor is positioned even when GONE, but only a visible sponsor pushes the
        // publisher right by its width plus half of paddingNormal, e.g. 80 + 16/2 = 88.
        sponsorView.layout(x, y, x + sponsorView.measuredWidth, y + sponsorView.measuredHeight)
        val sponsorW = if(sponsorView.visibility != View.GONE) sponsorView.measuredWidth else 0
        x += sponsorW + if(sponsorW > 0) paddingNormal / 2 else 0
        publisherView.layout(x, y, x + publisherView.measuredWidth, y + publisherView.measuredHeight)
        if(removeView.visibility != View.GONE) {
            // The remove control is centred vertically on the publisher row and sits flush with
            // the card's right edge, ignoring the right padding.
            y += (publisherView.measuredHeight - removeView.measuredHeight) / 2
            removeView.layout(w - removeView.measuredWidth, y,
                    w, y + removeView.measuredHeight)
        }
        if(reportView.visibility != View.GONE) {
            // The report view is placed at its own margins, matching the size that onMeasure gave
            // it.
            val lp = reportView.layoutParams as MarginLayoutParams
            reportView.layout(lp.leftMargin, lp.topMargin,
                    lp.leftMargin + reportView.measuredWidth, lp.topMargin + reportView.measuredHeight)
        }
    }
}
