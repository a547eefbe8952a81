/*
 * Lays out a native-ad content card with a cover image on the left and a text column beside it.
 * The column holds a title at the top and a bottom row of sponsored label, publisher name and
 * remove icon. onMeasure sizes the cover through CoverSizer and gives the title the full column
 * width. It then shrinks the publisher's allowance by whatever else shares the bottom row and
 * takes the taller of the cover and the text column as the card height. onLayout places children
 * from those measured sizes, anchoring the bottom row to the card's bottom edge; the report view
 * overlays the whole card.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import binding.bindDimen
import binding.bindView
import com.welrerel.app.util.CoverSizer
import com.zalo.news.R
import kotlin.math.max

class AdsNativeContentView
    : FrameLayout{

    private val _TitleView: View by bindView(R.id.content_tv_title)
    private val _SponsoredView: View by bindView(com.welrerel.R.id.content_tv_sponsored)
    private val _PublisherView: View by bindView(R.id.content_tv_publisher)
    private val _CoverView: View by bindView(com.welrerel.R.id.content_iv_cover)
    private val _RemoveView: View by bindView(com.welrerel.R.id.content_iv_remove)
    private val _ReportView: View by bindView(R.id.content_tv_report)
    private val _PaddingSmall by bindDimen(com.welrerel.R.dimen.paddingSmall)
    private val _PaddingNormal by bindDimen(com.welrerel.R.dimen.paddingNormal)

    private val _ContentPaddingHorizontal by bindDimen(com.welrerel.R.dimen.contentPaddingHorizontal)

    // Children are clipped to the padding; every constructor sets this.
    constructor(context: Context) : super(context) {
        clipToPadding = true
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        clipToPadding = true
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        clipToPadding = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // A hidden card reports height 1 and skips its children; onLayout skips them as well.
        if (visibility != View.VISIBLE) {
            setMeasuredDimension(widthSize, 1)
            return
        }

        val exactlySpecUnspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val coverLp: MarginLayoutParams = _CoverView.layoutParams as MarginLayoutParams
        // Content padding on both sides is removed before the cover is sized; the view's own
        // padding is not subtracted here.
        val contentWidth = widthSize - _ContentPaddingHorizontal * 2
        val coverSize = CoverSizer.calculate(contentWidth, _PaddingSmall)
        val widthSpecImage = MeasureSpec
                .makeMeasureSpec(coverSize.width, MeasureSpec.EXACTLY)
        val heightSpecImage = MeasureSpec
                .makeMeasureSpec(coverSize.height, MeasureSpec.EXACTLY)
        _CoverView.measure(widthSpecImage, heightSpecImage)

        // Text column width is what remains beside the cover, content padding and normal gap, e.g.
        // 1080 - 300 - 80 - 20 = 680.
        var widthForPubName = widthSize - _CoverView.measuredWidth - _ContentPaddingHorizontal * 2 - _PaddingNormal

        // The title is measured before the bottom row's items are subtracted, so it keeps the full
        // column width.
        _TitleView.measure(MeasureSpec.makeMeasureSpec(widthForPubName, MeasureSpec.AT_MOST), exactlySpecUnspecified)
        if (_RemoveView.visibility != View.GONE) {
            _RemoveView.measure(exactlySpecUnspecified, exactlySpecUnspecified)
            widthForPubName -= _RemoveView.measuredWidth
        }

        var height = 0

        if (_SponsoredView.visibility != GONE) {
            _SponsoredView.measure(exactlySpecUnspecified, exactlySpecUnspecified)
            // The sponsored label and its small gap come off the publisher's allowance. With 680,
            // a 60 remove icon and a 120 label plus a 10 gap, the publisher gets at most 490.
            widthForPubName -= (_SponsoredView.measuredWidth + _PaddingSmall)
            height = max(0, _SponsoredView.measuredHeight)
        }
        if (_PublisherView.visibility != View.GONE) {
            _PublisherView.measure(MeasureSpec.makeMeasureSpec(widthForPubName, MeasureSpec.AT_MOST), exactlySpecUnspecified)
            height = max(height, _PublisherView.measuredHeight)
        }

        // Card height is the larger of the cover with its vertical margins and the title stacked
        // over the bottom row.
        height = max(_CoverView.measuredHeight + coverLp.topMargin + coverLp.bottomMargin, _TitleView.measuredHeight + height)
        // set height manually for correct report view
        if (_ReportView.visibility != View.GONE) {
            val lp = _ReportView.layoutParams as MarginLayoutParams
            val reportWidthSpec = MeasureSpec.makeMeasureSpec(widthSize - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY)
            val reportHeightSpec = MeasureSpec.makeMeasureSpec(height - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY)
            _ReportView.measure(reportWidthSpec, reportHeightSpec)
        }

        setMeasuredDimension(widthSize, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (visibility != View.VISIBLE) {
            return
        }

        val paddingTop = paddingTop
        // Horizontal content padding is used as the left offset; the view's own paddingLeft is not
        // read.
        val paddingLeft = _ContentPaddingHorizontal
        val width = measuredWidth
        val height = measuredHeight

        var coverLeft: Int
        val coverLp = _CoverView.layoutParams as MarginLayoutParams

        var top = paddingTop + coverLp.topMargin
        coverLeft = paddingLeft
        _CoverView.layout(coverLeft, top, coverLeft + _CoverView.measuredWidth, top + _CoverView.measuredHeight)

        // The text column starts right of the cover after the normal gap, matching the width the
        // title was given in onMeasure.
        var left = coverLeft + _CoverView.measuredWidth + _PaddingNormal

        var right: Int
        var bottom: Int

        top = paddingTop
        right = left + _TitleView.measuredWidth
        bottom = top + _TitleView.measuredHeight
        _TitleView.layout(left, top, right, bottom)

        // The bottom row hangs from the card's bottom edge, with its top set by the publisher's
        // measured height.
        top = height - _PublisherView.measuredHeight

        if (_RemoveView.visibility != View.GONE) {
            // The remove icon sits in the card's bottom-right corner, outside any padding.
            _RemoveView.layout(width - _RemoveView.measuredWidth, height - _RemoveView.measuredHeight, width, height)
        }

        if (_SponsoredView.visibility != View.GONE) {
            right = left + _SponsoredView.measuredWidth
            bottom = top + _SponsoredView.measuredHeight
            _SponsoredView.layout(left, top, right, bottom)
            // The publisher follows the sponsored label after a small gap, or starts at the column
            // edge when the label is gone.
            left = right + _PaddingSmall
        }

        if (_PublisherView.visibility != View.GONE) {
            right = left + _PublisherView.measuredWidth
            bottom = top + _PublisherView.measuredHeight
            _PublisherView.layout(left, top, right, bottom)
        }

        if (_ReportView.visibility != View.GONE) {
            val lp = _ReportView.layoutParams as MarginLayoutParams
            // The report view is placed at its margins, with the size onMeasure gave it to cover
            // the card.
            left = lp.leftMargin
            top = lp.topMargin
            right = left + _ReportView.measuredWidth
            bottom = top + _ReportView.measuredHeight
            _ReportView.layout(left, top, right, bottom)
        }
    }
}
