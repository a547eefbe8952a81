/*
 * Measures and positions its own children in one vertical stack: a cover sized from the card width
 * by CoverSizer, a title below it, and a publisher row of icon plus text at the bottom. A
 * full-width triangle is laid over the cover's bottom edge, and an optional label ends just below
 * it; neither adds height. setNewTheme colors the card, the triangle and both text views from the
 * theme.
 */
package com.welrerel.app.view

import android.content.Context
import android.support.v7.widget.CardView
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import binding.bindDimen
import binding.bindView
import com.welrerel.R
import com.welrerel.app.theme.AdListener2
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.util.CoverSizer

class SpotlightView : CardView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    val coverView: ImageView by bindView(R.id.spotlight_iv_cover)
    val titleView: TextView by bindView(R.id.tv_title)
    val publisherView: TextView by bindView(R.id.tv_publisher)
    val labelView: TextView by bindView(R.id.tv_label)
    val imagePublisher: ImageView by bindView(R.id.spotlight_iv_publisher)

    private val _TriangleView: View by bindView(R.id.spotlight_triangle)

    private val _ContentPaddingHorizontal: Int by bindDimen(R.dimen.contentPaddingHorizontal)

    /**
     * The card and the triangle share the center color, so the triangle blends into the card. The
     * triangle is recolored only when it really is a SpotlightTriangleView.
     */
    fun setNewTheme(theme: AdListener2?) {
        setCardBackgroundColor(ShadowStyles.resolveCenterColor(theme))
        (_TriangleView as? SpotlightTriangleView)?.setColor(ShadowStyles.resolveCenterColor(theme))
        titleView.setTextColor(ShadowStyles.resolveStartColor(theme))
        publisherView.setTextColor(ShadowStyles.resolveEndColor(theme))
    }

    /**
     * The setter gets its own JVM name so that it does not clash with the explicit setContentId
     * below, which has the same JVM signature.
     */
    var contentId: String? = null
        @JvmName("assignContentId") set

    /** [contentId], under the name SpotlightAdapter sets it by. */
    fun setContentId(contentId: String?) {
        this.contentId = contentId
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is taken from the spec whatever its mode. Height is computed from the children,
        // and the parent's height spec is ignored.
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        val coverSize = CoverSizer.computeCoverSize(width)
        coverView.measure(
                View.MeasureSpec.makeMeasureSpec(coverSize.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(coverSize.height, View.MeasureSpec.EXACTLY)
        )

        // The triangle's height comes straight from its layout params, so it needs a fixed pixel
        // height there.
        _TriangleView.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(_TriangleView.layoutParams.height, View.MeasureSpec.EXACTLY)
        )

        titleView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), unspecified)

        if (labelView.visibility != View.GONE) {
            labelView.measure(
                    View.MeasureSpec.makeMeasureSpec(width - _ContentPaddingHorizontal * 2, View.MeasureSpec.AT_MOST),
                    unspecified
            )
        }

        imagePublisher.measure(
                View.MeasureSpec.makeMeasureSpec(imagePublisher.layoutParams.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(imagePublisher.layoutParams.height, View.MeasureSpec.EXACTLY)
        )

        // The icon needs fixed pixel sizes in its layout params, and the text gets exactly the
        // rest of the row: with width 360, padding 16 and a 24-pixel icon, that is 360 - 32 - 24 =
        // 304.
        publisherView.measure(
                View.MeasureSpec.makeMeasureSpec(width - _ContentPaddingHorizontal * 2 - imagePublisher.measuredWidth, View.MeasureSpec.EXACTLY),
                unspecified
        )

        // Label and triangle overlap the cover, so they are left out of this sum.
        val actualBottomHeight = Math.max(imagePublisher.measuredHeight, publisherView.measuredHeight)
        setMeasuredDimension(width, paddingTop + coverView.measuredHeight + titleView.measuredHeight + actualBottomHeight + paddingBottom)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val contentLeft = paddingLeft
        val contentTop = paddingTop
        val contentBottom = measuredHeight - paddingBottom

        // cover
        coverView.layout(contentLeft, contentTop, contentLeft + coverView.measuredWidth, contentTop + coverView.measuredHeight)

        // triangle
        val triangleTop = contentTop + coverView.measuredHeight - _TriangleView.measuredHeight
        _TriangleView.layout(
                contentLeft,
                triangleTop,
                contentLeft + _TriangleView.measuredWidth,
                triangleTop + _TriangleView.measuredHeight
        )

        // title
        val titleTop = contentTop + coverView.measuredHeight
        titleView.layout(
                contentLeft,
                titleTop,
                contentLeft + titleView.measuredWidth,
                titleTop + titleView.measuredHeight
        )

        // label
        if (labelView.visibility != View.GONE) {
            val labelMarginBottom = labelView.paddingBottom
            val labelTop = titleTop
            // The label's bottom sits its own bottom padding below the cover, so it mostly
            // overlaps the cover: with the cover ending at 300, padding 10 and height 40, it spans
            // 270 to 310.
            val labelBottom = labelTop + labelMarginBottom
            labelView.layout(
                    contentLeft + _ContentPaddingHorizontal,
                    labelBottom - labelView.measuredHeight,
                    contentLeft + _ContentPaddingHorizontal + labelView.measuredWidth,
                    labelBottom
            )
        }

        // publisher
        val publisherNoMarginHeight = publisherView.measuredHeight - publisherView.paddingBottom - publisherView.paddingTop
        val publisherImageBottom: Int

        // Both branches center the icon on the publisher text's inner area. With text height 40,
        // padding 8 top and bottom, a 16-pixel icon and content bottom 500, the inner area spans
        // 468 to 492 and the icon 472 to 488.
        if (imagePublisher.measuredHeight > publisherView.measuredHeight) {
            publisherImageBottom = (contentBottom - publisherView.paddingBottom) + (imagePublisher.measuredHeight - publisherNoMarginHeight) / 2
        } else {
            publisherImageBottom = (contentBottom - publisherView.paddingBottom) - (publisherNoMarginHeight - imagePublisher.measuredHeight) / 2
        }

        imagePublisher.layout(
                contentLeft + _ContentPaddingHorizontal,
                publisherImageBottom - imagePublisher.measuredHeight,
                contentLeft + _ContentPaddingHorizontal + imagePublisher.measuredWidth,
                publisherImageBottom
        )

        val publisherLeft = contentLeft + _ContentPaddingHorizontal + imagePublisher.measuredWidth
        // The text's bottom is pinned to the content bottom, and it starts right after the icon.
        publisherView.layout(
                publisherLeft,
                contentBottom - publisherView.measuredHeight,
                publisherLeft + publisherView.measuredWidth,
                contentBottom
        )
    }

}
