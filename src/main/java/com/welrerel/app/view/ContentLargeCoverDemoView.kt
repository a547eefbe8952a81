/*
 * Measures and places a cover block with a title block stacked directly below it, both flush with
 * the left padding. The cover is sized by CoverSizer from the width inside the horizontal padding.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import binding.bindView
import com.welrerel.R
import com.welrerel.app.util.CoverSizer

class ContentLargeCoverDemoView : FrameLayout {

    private val titleView: View by bindView(R.id.shimmer_ll_title)
    private val coverView: View by bindView(R.id.shimmer_v_cover)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val undefinedMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        // The cover gets exactly the size CoverSizer returns for the inner width, so its height
        // follows from the view's width.
        val coverSize = CoverSizer.sizeFor(width - paddingLeft - paddingRight)
        coverView.measure(
                View.MeasureSpec.makeMeasureSpec(coverSize.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(coverSize.height, View.MeasureSpec.EXACTLY)
        )

        // The title may use the full inner width but can be narrower.
        titleView.measure(
                View.MeasureSpec.makeMeasureSpec(width - paddingLeft - paddingRight, View.MeasureSpec.AT_MOST),
                undefinedMeasureSpec
        )

        // The height is cover plus title plus vertical padding. heightMeasureSpec is never
        // consulted.
        val height = coverView.measuredHeight + titleView.measuredHeight + paddingTop + paddingBottom
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var t = paddingTop

        coverView.layout(paddingLeft,
                t,
                paddingLeft + coverView.measuredWidth,
                t + coverView.measuredHeight)

        // The title starts where the cover ends, with no gap between them.
        t += coverView.measuredHeight

        titleView.layout(paddingLeft,
                t,
                paddingLeft + titleView.measuredWidth,
                t + titleView.measuredHeight)
    }
}
