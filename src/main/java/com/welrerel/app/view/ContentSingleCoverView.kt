/*
 * Measures and places a content row: a cover with an optional video badge in its bottom-left
 * corner, and a text column to its right holding the title, an optional description and a bottom
 * row of publisher, time and comment. Optional delete, indicator and remove views sit at the
 * right. onMeasure sizes the cover through CoverSizer first, gives the width left after it to the
 * title column, and gives the publisher whatever the other bottom-row items leave. onLayout then
 * places every child only from those measured sizes, so it must follow onMeasure. The cover, title
 * and publisher are always measured and laid out, while every other child is skipped when its
 * visibility is GONE.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import binding.bindDimen
import binding.bindView
import com.welrerel.app.util.CoverSizer
import com.zalo.news.R

class ContentSingleCoverView: FrameLayout {

    /**
     * Title, publisher and time ids come from the imported R; the others are qualified with
     * com.welrerel.R.
     */
    private val titleView: View by bindView(R.id.content_tv_title)
    private val descriptionView: View by bindView(com.welrerel.R.id.content_tv_desc)
    private val publisherView: View by bindView(R.id.content_tv_publisher)
    private val timeView: View by bindView(R.id.content_tv_time)
    private val commentView: View by bindView(com.welrerel.R.id.content_tv_comment)
    private val coverView: View by bindView(com.welrerel.R.id.content_iv_cover)
    private val videoView: View by bindView(com.welrerel.R.id.content_iv_video)
    private val deleteView: View by bindView(com.welrerel.R.id.content_iv_delete)
    private val indicatorView: View by bindView(com.welrerel.R.id.content_view_indicator)
    private val removeView: View by bindView(com.welrerel.R.id.content_iv_remove)

    private val paddingSmall: Int by bindDimen(com.welrerel.R.dimen.paddingSmall)
    private val paddingNormal: Int by bindDimen(com.welrerel.R.dimen.paddingNormal)
    private val contentPaddingHorizontal: Int by bindDimen(com.welrerel.R.dimen.contentPaddingHorizontal)

    constructor(context: Context): super(context) {
        clipToPadding = false
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        clipToPadding = false
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        clipToPadding = false
    }

    // ---------------------------------------------------------------------------------------------

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val availableWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        // Children measured with this size-0 UNSPECIFIED spec take their natural size.
        val anySize = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        // video
        if (videoView.visibility != View.GONE) {
            // The badge keeps its natural size and is later pinned to the cover's bottom-left
            // corner.
            videoView.measure(anySize, anySize)
        }

        // cover
        val coverLayoutParams = coverView.layoutParams as ViewGroup.MarginLayoutParams
        val coverSize: Size = CoverSizer.getCoverSize(availableWidth - contentPaddingHorizontal*2, paddingSmall)

        val coverWidthSpec = View.MeasureSpec.makeMeasureSpec(coverSize.width, View.MeasureSpec.EXACTLY)
        val coverHeightSpec = View.MeasureSpec.makeMeasureSpec(coverSize.height, View.MeasureSpec.EXACTLY)
        coverView.measure(coverWidthSpec, coverHeightSpec)

        // This is the width to the right of the cover, for example 1080 - 300 - 32 - 16 = 732 with
        // cover width 300, contentPaddingHorizontal 32 and paddingNormal 16.
        val remainAvailableWidth = availableWidth - coverView.measuredWidth - contentPaddingHorizontal - paddingNormal

        // The cover's top and bottom margins count toward the height the cover claims, so this
        // sum, not the bare cover height, is compared with the text column.
        val heightCoverBlock = coverLayoutParams.topMargin + coverView.measuredHeight + coverLayoutParams.bottomMargin

        // xoa
        var widthTitleView = remainAvailableWidth - contentPaddingHorizontal
        // When the delete button is shown, the title loses the button's width instead of
        // contentPaddingHorizontal; with 732 left and a 48-pixel button the title gets 684 rather
        // than 700.
        if (deleteView.visibility != View.GONE) {
            deleteView.measure(anySize, anySize)
            widthTitleView = remainAvailableWidth - deleteView.measuredWidth
        }

        // * indicator
        if (indicatorView.visibility != View.GONE) {
            val indicatorLayoutParams = indicatorView.layoutParams as LayoutParams
            // The indicator takes exactly the width and height from its layout params and adds
            // nothing to the view's measured height.
            indicatorView.measure(View.MeasureSpec.makeMeasureSpec(indicatorLayoutParams.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(indicatorLayoutParams.height, View.MeasureSpec.EXACTLY))
        }

        // tieu de
        val titleWidthSpec = View.MeasureSpec.makeMeasureSpec(widthTitleView, View.MeasureSpec.AT_MOST)
        // The description reuses this AT_MOST spec, so both text blocks share one maximum width.
        titleView.measure(titleWidthSpec, anySize)

        // mo ta
        var heightDesc = 0
        if (descriptionView.visibility != View.GONE) {
            descriptionView.measure(titleWidthSpec, anySize)
            // A GONE description adds 0 to the column height.
            heightDesc = descriptionView.measuredHeight
        }

        // thoi gian
        // binh luan
        // xoa
        var heightRow = 0
        // The bottom row starts with the width right of the cover, and each visible time, comment
        // and remove view takes away its own width. For example 732 - 120 - 80 - 48 = 484 leaves
        // 484 for the publisher. The row height is the tallest item.
        var widthRow = remainAvailableWidth
        if (timeView.visibility != View.GONE) {
            timeView.measure(anySize, anySize)
            heightRow = Math.max(heightRow, timeView.measuredHeight)
            widthRow -= timeView.measuredWidth
        }

        if (commentView.visibility != View.GONE) {
            commentView.measure(anySize, anySize)
            heightRow = Math.max(heightRow, commentView.measuredHeight)
            widthRow -= commentView.measuredWidth
        }

        if (removeView.visibility != View.GONE) {
            removeView.measure(anySize, anySize)
            heightRow = Math.max(heightRow, removeView.measuredHeight)
            widthRow -= removeView.measuredWidth
        }

        // The publisher is measured last, so it is capped at whatever width the other row items
        // leave.
        publisherView.measure(View.MeasureSpec.makeMeasureSpec(widthRow, View.MeasureSpec.AT_MOST),
                anySize)
        heightRow = Math.max(heightRow, publisherView.measuredHeight)

        // merge
        var contentHeight = titleView.measuredHeight + heightDesc + heightRow
        // The view is as tall as the cover block or the text column, whichever is larger, plus
        // its vertical padding.
        contentHeight = Math.max(heightCoverBlock, contentHeight) + paddingTop + paddingBottom

        // Report our final dimensions.
        setMeasuredDimension(availableWidth, contentHeight)
    }

    // ---------------------------------------------------------------------------------------------

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // These are the inner edges for layout: the left edge comes from contentPaddingHorizontal,
        // while the top, right and bottom edges come from the view's own padding.
        val pTop = paddingTop
        val pLeft = contentPaddingHorizontal
        val pRight = measuredWidth - paddingRight
        val pBottom = measuredHeight - paddingBottom

        // ---- cover ------------------------------
        val coverLayoutParams = coverView.layoutParams as ViewGroup.MarginLayoutParams

        val l1 = pLeft
        // The cover's top margin pushes it below the top padding, matching the margin counted in
        // heightCoverBlock.
        val t1 = pTop + coverLayoutParams.topMargin
        val r1 = l1 + coverView.measuredWidth
        val b1 = t1 + coverView.measuredHeight
        coverView.layout(l1, t1, r1, b1)

        // * video
        if (videoView.visibility != View.GONE) {
            val l3 = l1
            // The badge shares the cover's left and bottom edges, so it sits in the cover's
            // bottom-left corner.
            val b3 = b1 // video am
            val t3 = b3 - videoView.measuredHeight
            val r3 = l3 + videoView.measuredWidth
            videoView.layout(l3, t3, r3, b3)
        }

        // -- xoa button -----------------------------
        if (deleteView.visibility != View.GONE) {
            val l = pRight - deleteView.measuredWidth
            // The delete button is centred vertically on the whole measured height, ignoring
            // padding, and its right edge meets pRight.
            val t = (measuredHeight - deleteView.measuredHeight) / 2
            val r = l + deleteView.measuredWidth
            val b = t + deleteView.measuredHeight
            deleteView.layout(l, t, r, b)
        }

        // ---- tieu de ------------------------------
        val l2 = r1 + paddingNormal
        // The title starts at pTop without the cover's top margin, so with a nonzero margin the
        // text column begins above the cover.
        val t2 = pTop
        val r2 = l2 + titleView.measuredWidth
        val b2 = t2 + titleView.measuredHeight

        // * indicator
        if (indicatorView.visibility != View.GONE) {
            // The indicator sits paddingNormal in from pRight and paddingNormal down from the
            // view's top edge, regardless of paddingTop.
            val l3 = (pRight - paddingNormal) - indicatorView.measuredWidth
            val t3 = paddingNormal
            val r3 = pRight - paddingNormal
            val b3 = paddingNormal + indicatorView.measuredHeight
            indicatorView.layout(l3, t3, r3, b3)
        }

        titleView.layout(l2, t2, r2, b2)

        // --- mo ta -----------------------------------
        var l = l2
        // The description sits directly under the title, in the same column.
        var t = t2 + titleView.measuredHeight
        var r = l2 + descriptionView.measuredWidth
        var b = t + descriptionView.measuredHeight

        // Its bounds are computed either way, but they are applied only when the description is
        // visible.
        if (descriptionView.visibility != View.GONE) {
            descriptionView.layout(l, t, r, b)
        }

        // --- thoi gian - ben trai | xoa - ben phai ----------------------------

        // ben trai
        l = l2
        // Every bottom-row item has its bottom edge at pBottom, so items of different heights line
        // up along the bottom.
        t = pBottom - publisherView.measuredHeight
        r = l + publisherView.measuredWidth
        b = t + publisherView.measuredHeight
        publisherView.layout(l, t, r, b)

        // ben trai
        if (timeView.visibility != View.GONE) {
            // Each visible item starts at the previous right edge carried in r, so publisher, time
            // and comment run left to right with no gaps.
            l = r
            t = pBottom - timeView.measuredHeight
            r = l + timeView.measuredWidth
            b = t + timeView.measuredHeight
            timeView.layout(l, t, r, b)
        }

        if (commentView.visibility != View.GONE) {
            l = r
            t = pBottom - commentView.measuredHeight
            r = l + commentView.measuredWidth
            b = t + commentView.measuredHeight
            commentView.layout(l, t, r, b)
        }

        if (removeView.visibility != View.GONE) {
            // The remove view is right-aligned to pRight, apart from the left-to-right chain.
            l = pRight - removeView.measuredWidth
            t = pBottom - removeView.measuredHeight
            r = pRight
            b = t + removeView.measuredHeight
            removeView.layout(l, t, r, b)
        }
    }

}
