/*
 * A poll option row with a check icon at the left and a progress bar filling the rest, with the
 * option text and an optional percentage label drawn over the bar. Setters pass values to child
 * views that ViewBinder delegates find by id; setPercent turns a whole percent into the bar's
 * fraction and also formats the label. onMeasure sizes the check icons first, then the percentage
 * label, and gives the option text the bar width that remains. The option text's wrapped line
 * count then sets the height of both the bar and the row, and onLayout places each child from
 * these measured sizes.
 */
package com.welrerel.app.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import binding.ViewBinder
import com.welrerel.R

class PollOptionMultiView : FrameLayout {

    constructor(context: Context?) : super(context) {
        clipToPadding = false
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        clipToPadding = false
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        clipToPadding = false
    }

    fun setProgress(progress: Float) {
        progressView.setProgress(progress)
    }

    fun getProgress() = progressView.getProgress()

    fun setPercent(percent: Int) {
        // Example: percent 42 gives a bar progress of 0.42 and the label "42%"; the doubled
        // percent sign in the format writes one literal sign.
        progressView.setProgress(0.01f * percent)
        percentView.text = String.format("%d%%", percent)
    }

    fun setOptionText(str: String) {
        optionView.text = str
    }

    fun setColor(color: Int) {
        progressView.setColor(color)
    }

    fun setStrokeColor(color: Int) {
        progressView.setStrokeColor(color)
    }

    fun setStrokeSecondaryColor(color: Int) {
        progressView.setStrokeSecondaryColor(color)
    }

    fun setTextColor(textColor: Int) {
        optionView.setTextColor(textColor)
        percentView.setTextColor(textColor)
    }

    fun setCheckColor(color: Int) {
        checkBackground.setColorFilter(color)
        checkedIcon.setColorFilter(color)
    }

    fun setChecked(checked: Boolean) {
        // GONE rather than INVISIBLE matters here: onMeasure and onLayout skip a gone icon, which
        // leaves only checkBackground showing.
        checkedIcon.visibility = if (checked) View.VISIBLE else View.GONE
    }

    fun setPercentVisible(visible: Boolean) {
        percentView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Any exception from setStrokeCap is caught and ignored, so inflation still completes and
        // the bar keeps whatever cap it already had.
        try {
            progressView.setStrokeCap(Paint.Cap.BUTT)
        } catch (e: Exception) {
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        // UNSPECIFIED with size 0 lets the percentage label take its natural text width.
        val zeroSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val matchProgressSpec = View.MeasureSpec.makeMeasureSpec(
                progressHeight,
                View.MeasureSpec.EXACTLY)
        // Example: width 300, progressHeight 40 and paddingSmall 8 give a bar width of 252.
        val progressWidth = width - progressHeight - paddingSmall
        val progressWidthSpec = View.MeasureSpec.makeMeasureSpec(
                progressWidth,
                View.MeasureSpec.EXACTLY)

        val iconSizeSpec = View.MeasureSpec.makeMeasureSpec(iconSize, View.MeasureSpec.EXACTLY)
        checkBackground.measure(iconSizeSpec, iconSizeSpec)
        if (checkedIcon.visibility != View.GONE) {
            checkedIcon.measure(iconSizeSpec, iconSizeSpec)
        }

        // The label gets the exact base bar height; when it is gone its width counts as 0, so the
        // option text receives that space.
        val percentWidth = if (percentView.visibility != View.GONE) {
            percentView.measure(zeroSpec, matchProgressSpec)
            percentView.measuredWidth
        } else 0

        // Example: a 252 bar with a 50 wide label and paddingSmall 8 leaves 252 - 50 - 16 = 186
        // for the option text.
        val optionWidth = progressWidth - percentWidth - paddingSmall * 2

        // The option text is measured at an exact width before the row height is chosen, so its
        // lineCount reflects wrapping at that width.
        optionView.measure(
                View.MeasureSpec.makeMeasureSpec(
                        optionWidth,
                        View.MeasureSpec.EXACTLY),
                matchProgressSpec)

        // The bar grows when the option text wraps onto two lines
        val h = progressHeight + if (optionView.lineCount == 2) paddingSmall * 2 else 0
        // The stroke size matches the height the bar is measured with. Example: progressHeight 40
        // with paddingSmall 8 and two lines gives 56. Only exactly two lines adds height; one
        // line, or three or more, keeps 40.
        progressView.setStrokeSize(h)

        val progressHeightSpec = View.MeasureSpec.makeMeasureSpec(
                h,
                View.MeasureSpec.EXACTLY)
        progressView.measure(progressWidthSpec, progressHeightSpec)
        // The row height follows the bar height; the parent's heightMeasureSpec is not read.
        setMeasuredDimension(width, h)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The check background sits at the left edge, centred vertically in the row.
        checkBackground.layout(0, (height - checkBackground.measuredHeight) / 2,
                checkBackground.measuredWidth, (height - checkBackground.measuredHeight) / 2 + checkBackground.measuredHeight)
        if (checkedIcon.visibility != View.GONE) {
            // The checked icon takes checkBackground's bounds; both are measured with
            // iconSizeSpec, so they overlap exactly.
            checkedIcon.layout(0, (height - checkBackground.measuredHeight) / 2,
                    checkBackground.measuredWidth, (height - checkBackground.measuredHeight) / 2 + checkBackground.measuredHeight)
        }
        val progressLeft = checkBackground.measuredWidth + paddingSmall
        // The bar runs from just after the icon column to the full right edge and starts at the
        // top of the row.
        progressView.layout(
                progressLeft,
                0,
                width,
                progressView.measuredHeight)
        if (percentView.visibility != View.GONE) {
            // The label is right-aligned with a paddingSmall inset and centred vertically.
            percentView.layout(
                    width - percentView.measuredWidth - paddingSmall,
                    (height - percentView.measuredHeight) / 2,
                    width - paddingSmall,
                    (height - percentView.measuredHeight) / 2 + percentView.measuredHeight
            )
        }
        // The option text is inset by paddingNormal from the bar's left edge and centred
        // vertically.
        optionView.layout(
                progressLeft + paddingNormal,
                (height - optionView.measuredHeight) / 2,
                progressLeft + paddingNormal + optionView.measuredWidth,
                (height - optionView.measuredHeight) / 2 + optionView.measuredHeight)
    }

    /**
     * These dimensions come from resources through ViewBinder and feed both onMeasure and
     * onLayout.
     */
    private val paddingSmall: Int by ViewBinder.bindDimen(this, R.dimen.paddingSmall)

    private val paddingNormal: Int by ViewBinder.bindDimen(this, R.dimen.paddingNormal)

    private val progressHeight: Int by ViewBinder.bindDimen(this, R.dimen.poll_multi_progress_height)

    private val iconSize: Int by ViewBinder.bindDimen(this, R.dimen.poll_multi_icon_size)

    private val progressView: RoundMaskProgressView by ViewBinder.bindView(this, R.id.poll_pv_option)

    private val percentView: TextView by ViewBinder.bindView(this, R.id.poll_tv_progress)

    private val optionView: TextView by ViewBinder.bindView(this, R.id.poll_tv_option)

    private val checkBackground: ImageView by ViewBinder.bindView(this, R.id.poll_multi_check_bg)

    private val checkedIcon: ImageView by ViewBinder.bindView(this, R.id.poll_multi_checked)
}
