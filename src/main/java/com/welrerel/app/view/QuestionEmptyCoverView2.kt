/*
 * Lays out the same title and publisher/time/answer row as QuestionEmptyCoverView, but the row
 * sits directly under the title and every row item is top-aligned. The horizontal inset depends on
 * the isPhone resource: contentPaddingHorizontal on phones and contentPaddingVerticalModeLarge
 * elsewhere. On non-phones an extra gap equal to paddingLeft goes above the title. onMeasure and
 * onLayout each apply the same isPhone choices, so the measured height leaves room for that extra
 * offset.
 */
package com.welrerel.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import binding.ViewBinder
import com.welrerel.R

class QuestionEmptyCoverView2 : FrameLayout {

    constructor(context: Context?) : super(context) {
        clipToPadding = false
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        clipToPadding = false
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        clipToPadding = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)

        val zeroSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // Example: width 400 with contentPaddingHorizontal 16 gives the title 368 on a phone.
        val availableWidth = if(isPhone) width - contentPaddingHorizontal * 2 else width - paddingVerticalModeLarge * 2
        val titleWidthSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.AT_MOST)
        titleView.measure(titleWidthSpec, zeroSpec)

        timeView.measure(zeroSpec, zeroSpec)

        // The publisher's limit subtracts the view's own left and right padding, not the isPhone
        // insets used for the title.
        var remainedWidth = width - paddingLeft - paddingRight
        remainedWidth -= timeView.measuredWidth
        var height = timeView.measuredHeight

        if (answerView.visibility != View.GONE) {
            answerView.measure(zeroSpec, zeroSpec)
            remainedWidth -= answerView.measuredWidth
            height = Math.max(height, answerView.measuredHeight)
        }

        if (publisherView.visibility != View.GONE) {
            val publisherWidthSpec = View.MeasureSpec.makeMeasureSpec(remainedWidth, View.MeasureSpec.AT_MOST)
            publisherView.measure(publisherWidthSpec, zeroSpec)
            height = Math.max(height, publisherView.measuredHeight)
        }
        // Example on a phone: paddingTop 12, title 40, row 20 and paddingNormal 16 give 12*2 + 40
        // + 20 + 16 = 100; a non-phone adds paddingLeft, matching distanceTop in onLayout.
        setMeasuredDimension(width, paddingTop * 2 + titleView.measuredHeight +
                height + paddingNormal + if(!isPhone) paddingLeft else 0)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val d1 = measuredHeight - paddingNormal

        // This offset matches the paddingLeft term that onMeasure adds for non-phones.
        val distanceTop = if(!isPhone) paddingLeft else 0
        val inner_top = paddingTop + distanceTop
        var inner_left = if(isPhone) contentPaddingHorizontal else paddingVerticalModeLarge

        titleView.layout(inner_left, inner_top, inner_left + titleView.measuredWidth, inner_top + titleView.measuredHeight)

        // Every row item shares this top edge just below the title, unlike the bottom alignment in
        // QuestionEmptyCoverView.
        val top = inner_top + titleView.measuredHeight
        if (publisherView.visibility != View.GONE) {
            publisherView.layout(inner_left, top, inner_left + publisherView.measuredWidth, top + publisherView.measuredHeight)
            // Time follows publisher, or starts at the inset when publisher is gone.
            inner_left += publisherView.measuredWidth
        }

        timeView.layout(inner_left, top, inner_left + timeView.measuredWidth, top + timeView.measuredHeight)
        inner_left += timeView.measuredWidth

        if (answerView.visibility != View.GONE) {
            answerView.layout(inner_left, top, inner_left + answerView.measuredWidth, top + answerView.measuredHeight)
        }
    }

    private val titleView: View by ViewBinder.bindView(this, R.id.question_tv_title)

    private val publisherView: View by ViewBinder.bindView(this, R.id.question_tv_publisher)

    private val timeView: View by ViewBinder.bindView(this, R.id.question_tv_time)

    private val answerView: View by ViewBinder.bindView(this, R.id.question_tv_answer)

    private val paddingNormal: Int by ViewBinder.bindDimen(this, R.dimen.paddingNormal)

    private val contentPaddingHorizontal: Int by ViewBinder.bindDimen(this, R.dimen.contentPaddingHorizontal)

    /**
     * Read from a boolean resource, so its value follows the resource qualifiers of the running
     * configuration.
     */
    private val isPhone: Boolean by ViewBinder.bindBool(this, R.bool.isPhone)

    private val paddingVerticalModeLarge: Int by ViewBinder.bindDimen(this, R.dimen.contentPaddingVerticalModeLarge)
}
