/*
 * Measures and places a placeholder row made of a fixed-size cover followed by a title, with the
 * cover sized by CoverSizer from the width left after the horizontal content padding on both
 * sides. onMeasure must run before onLayout, because onLayout places both children only from their
 * measured sizes and the bound dimensions. The reported height comes from the cover and the
 * vertical padding alone, so the title's measured height does not change it.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import binding.bindDimen
import binding.bindView
import com.welrerel.R
import com.welrerel.app.util.CoverSizer

/**
 * Lays out a cover on the left and a title to its right, both starting contentPaddingVertical
 * below the top, the same inset that onMeasure adds above and below the cover.
 */
class ContentSingleCoverDemoView: FrameLayout {

    private val titleView: View by bindView(R.id.shimmer_ll_title)
    private val coverView: View by bindView(R.id.shimmer_v_cover)

    private val paddingSmall: Int by bindDimen(R.dimen.paddingSmall)
    private val paddingNormal: Int by bindDimen(R.dimen.paddingNormal)
    private val contentPaddingHorizontal: Int by bindDimen(R.dimen.contentPaddingHorizontal)
    private val contentPaddingVertical: Int by bindDimen(R.dimen.contentPaddingVertical)

    constructor(context: Context): super(context) {
        // All three constructors turn off clipToPadding, so children may draw into the padding
        // area.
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
        // todo: xem position
        val availableWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        // A size-0 UNSPECIFIED spec lets the title choose its own height.
        val anySize = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        val coverSize: Size = CoverSizer.getCoverSize(availableWidth - contentPaddingHorizontal*2, paddingSmall)

        // cover
        coverView.measure(View.MeasureSpec.makeMeasureSpec(coverSize.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(coverSize.height, View.MeasureSpec.EXACTLY))

        // For example, with contentPaddingVertical 16 and a 90-pixel-tall cover, the view reports
        // 16 * 2 + 90 = 122 pixels.
        val desiredHeight = contentPaddingVertical * 2 + coverView.measuredHeight

        // This is the width left for the title after the cover, both horizontal insets and the
        // cover-to-title gap, for example 1080 - 300 - 2 * 32 - 16 = 700; AT_MOST lets a short
        // title stay narrower.
        val titleWidth = availableWidth - coverView.measuredWidth - contentPaddingHorizontal * 2 - paddingNormal
        titleView.measure(View.MeasureSpec.makeMeasureSpec(titleWidth, View.MeasureSpec.AT_MOST),
                anySize)

        // Report our final dimensions.
        setMeasuredDimension(availableWidth, desiredHeight)
    }

    // ---------------------------------------------------------------------------------------------

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // ---- cover ------------------------------
        val l1 = contentPaddingHorizontal
        val t1 = contentPaddingVertical
        // The title's left edge is this edge plus paddingNormal, the same gap that onMeasure
        // subtracts from the title width.
        val r1 = l1 + coverView.measuredWidth
        val b1 = t1 + coverView.measuredHeight
        coverView.layout(l1, t1, r1, b1)

        // ---- tieu de ------------------------------
        val l2 = r1 + paddingNormal
        val t2 = contentPaddingVertical
        val r2 = l2 + titleView.measuredWidth
        val b2 = t2 + titleView.measuredHeight
        titleView.layout(l2, t2, r2, b2)
    }

}
