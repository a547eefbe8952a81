/*
 * Measures and positions the children of a native-ad answer card by hand instead of using
 * FrameLayout stacking. onMeasure sizes a header row (avatar, publisher name, sponsored label,
 * remove icon), a title that spans the inner width and an optional cover at a 4:3 ratio, then adds
 * them up to get the card height. onLayout reads back those measured sizes to place each child, so
 * it depends on onMeasure having run first. The report view is stretched over the whole measured
 * card as an overlay.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import binding.bindDimen
import binding.bindView
import com.welrerel.R
import kotlin.math.max

class AdsNativeAnswerView: FrameLayout {

    private val _RootView: View by bindView(R.id.answer_v_ads)
    private val _AvatarView: ImageView by bindView(R.id.answer_iv_avatar)
    private val _TitleView: TextView by bindView(R.id.answer_tv_title)
    private val _SponsoredView: View by bindView(R.id.answer_tv_sponsored)
    private val _PublisherView: View by bindView(R.id.answer_tv_publisher)
    private val _RemoveView: View by bindView(R.id.answer_iv_remove)
    private val _ReportView: View by bindView(R.id.answer_tv_report)
    private val _PaddingSmall: Int by bindDimen(R.dimen.paddingSmall)
    private val _LeftCoverView: View by bindView(R.id.answer_iv_cover_left)

    private val _ContentPaddingHorizontal by bindDimen(R.dimen.contentPaddingHorizontal)
    private val _ContentPaddingVertical by bindDimen(R.dimen.contentPaddingVertical)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthNoPadding = (widthSize - paddingLeft - paddingRight)

        // A hidden card still reports a height of 1 rather than 0 and skips measuring its
        // children; onLayout makes the same visibility check and skips placing them.
        if (visibility != View.VISIBLE) {
            setMeasuredDimension(widthSize, 1)
            return
        }

        // Spec with no constraint, so children measured with it report their natural size.
        val exactSpecI = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val iconLp = _AvatarView.layoutParams as LayoutParams
        // The avatar is forced to exactly the width and height in its layout params, so both must
        // be fixed pixel sizes rather than match_parent or wrap_content.
        _AvatarView.measure(
                MeasureSpec.makeMeasureSpec(iconLp.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(iconLp.height, MeasureSpec.EXACTLY))
        var height = _AvatarView.measuredHeight
        val width = widthNoPadding - _AvatarView.measuredWidth - _ContentPaddingHorizontal
        // The publisher name gets what is left of the header after the avatar, the content padding
        // and, when shown, the sponsored label and remove icon. For example, 600 left minus 120
        // and 60 gives it at most 420.
        var widthForPubName = width
        if (_SponsoredView.visibility != View.GONE) {
            _SponsoredView.measure(exactSpecI, exactSpecI)
            widthForPubName -= _SponsoredView.measuredWidth
        }
        if (_RemoveView.visibility != View.GONE) {
            _RemoveView.measure(exactSpecI, exactSpecI)
            widthForPubName -= _RemoveView.measuredWidth
        }
        if (_PublisherView.visibility != View.GONE) {
            _PublisherView.measure(MeasureSpec.makeMeasureSpec(widthForPubName, MeasureSpec.AT_MOST), exactSpecI)
            // Header height is the taller of the avatar and the publisher; onLayout recomputes the
            // same value as headerHeight.
            height = max(height, _PublisherView.measuredHeight)
        }
        var variableHeight = 0
        if (_TitleView.visibility != View.GONE) {
            // The title may use the whole inner width because it sits below the header row.
            _TitleView.measure(MeasureSpec.makeMeasureSpec(widthNoPadding, MeasureSpec.AT_MOST), exactSpecI)
            variableHeight += _TitleView.measuredHeight
        }
        // Each cover takes a third of a three-item row, after two small gaps and content padding
        // on both sides, and is 3/4 as tall as it is wide. Inner width 1000, content padding 40
        // and small padding 10 give (1000 - 80 - 20) / 3 = 300 wide and 225 high.
        val itemWidth = (widthNoPadding - _ContentPaddingHorizontal * 2 - _PaddingSmall * 2) / 3
        var coverHeight = 0
        if (_LeftCoverView.visibility != View.GONE) {
            coverHeight = (itemWidth * 0.75f).toInt()
            val widthSpecCover = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY)
            val heightSpecCover = MeasureSpec.makeMeasureSpec(coverHeight, MeasureSpec.EXACTLY)
            _LeftCoverView.measure(widthSpecCover, heightSpecCover)
        }

        // Card height stacks header, title and cover, plus vertical content padding above and
        // below.
        val totalHeight = height + variableHeight + coverHeight + _ContentPaddingVertical * 2
        // The report view is measured exactly to the full card width and final height minus its
        // margins, so it needs totalHeight to be known first.
        if (_ReportView.visibility != View.GONE) {
            val lp = _ReportView.layoutParams as MarginLayoutParams
            val reportWidthSpec = MeasureSpec.makeMeasureSpec(widthSize - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY)
            val reportHeightSpec = MeasureSpec.makeMeasureSpec(totalHeight - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY)
            _ReportView.measure(reportWidthSpec, reportHeightSpec)
        }
        setMeasuredDimension(widthSize, totalHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (visibility != View.VISIBLE) {
            return
        }

        val height = measuredHeight
        val paddingLeft = paddingLeft
        val paddingTop = paddingTop
        val paddingRight = measuredWidth - paddingRight
        // Every header item (avatar, publisher, remove icon, sponsored label) is centred
        // vertically within this height.
        val headerHeight = max(_AvatarView.measuredHeight, _PublisherView.measuredHeight)

        var l: Int
        var t: Int
        val widthOfRightCols: Int

        l = paddingLeft + _ContentPaddingHorizontal
        t = (headerHeight - _AvatarView.measuredHeight) / 2 + paddingTop
        _AvatarView.layout(l, t, l + _AvatarView.measuredWidth, t + _AvatarView.measuredHeight)
        // Right edge of the avatar; the publisher and then the sponsored label are laid out left
        // to right from here.
        widthOfRightCols = l + _AvatarView.measuredWidth
        var lPub = widthOfRightCols; var tPub = (headerHeight - _PublisherView.measuredHeight) / 2 + paddingTop
        // Running bottom of the header and title, which is where the cover row starts.
        var heightCommon = paddingTop + headerHeight
        var bSponsored = paddingTop + headerHeight
        if (_PublisherView.visibility != View.GONE) {
            _PublisherView.layout(lPub, tPub, lPub + _PublisherView.measuredWidth, tPub + _PublisherView.measuredHeight)
            lPub += _PublisherView.measuredWidth
        }
        if (_TitleView.visibility != View.GONE) {
            t += _AvatarView.measuredHeight
            // The title starts below the avatar and is shifted left by its own left padding, so
            // its text lines up with the avatar's left edge. It stretches to the inner right edge.
            _TitleView.layout(l - _TitleView.paddingLeft, t, paddingRight, t + _TitleView.measuredHeight)
            heightCommon += _TitleView.measuredHeight
        }
        if (_RemoveView.visibility != View.GONE) {
            t = (headerHeight - _RemoveView.measuredHeight) / 2 + paddingTop
            // The remove icon is pinned to the inner right edge.
            _RemoveView.layout(paddingRight - _RemoveView.measuredWidth, t, paddingRight, t + _RemoveView.measuredHeight)
        }
        if (_SponsoredView.visibility != View.GONE) {
            // lPub is the publisher's right edge, or the avatar's right edge when the publisher is
            // gone.
            bSponsored = paddingTop + (headerHeight - _SponsoredView.measuredHeight) / 2
            _SponsoredView.layout(lPub, bSponsored, lPub + _SponsoredView.measuredWidth, bSponsored + _SponsoredView.measuredHeight)
        }
        if (_ReportView.visibility != View.GONE) {
            val lp = _ReportView.layoutParams as MarginLayoutParams
            // Placed at its margins from the card's top-left corner, ignoring padding, to match
            // the full-card size it was given in onMeasure.
            l = lp.leftMargin
            val top = lp.topMargin
            _ReportView.layout(l, top, l + _ReportView.measuredWidth, top + _ReportView.measuredHeight)
        }
        val leftCoverLeft = paddingLeft + _ContentPaddingHorizontal
        // Only the left cover is placed, at the same x as the avatar and directly under the header
        // and title.
        if (_LeftCoverView.visibility != View.GONE) {
            _LeftCoverView.layout(leftCoverLeft, heightCommon, leftCoverLeft + _LeftCoverView.measuredWidth, heightCommon + _LeftCoverView.measuredHeight)
        }
    }
}
