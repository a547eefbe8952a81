/*
 * A text view that, once layout has ellipsized its last line, rebuilds the text so it ends at a
 * word boundary followed by a configurable ellipsis. The ellipsis text, colour, scale and the
 * offset where its styling begins come from styled attributes, and setEllipsisColor restyles that
 * range. onLayout computes how much text was cut off, then posts a setText of the shortened text
 * plus the ellipsis, and that setText triggers another layout.
 */
package com.welrerel.app.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import com.welrerel.R

class BetterTextView : AdjustPaddingTextView {

    /**
     * Reused for every rebuild, so it is cleared of both text and spans before each one.
     */
    private val textBuilder = SpannableStringBuilder()
    private lateinit var ellipsisSpannable: SpannableString
    /**
     * Offset into the ellipsis text where the colour and size spans begin. A value of -1 turns the
     * styling off.
     */
    private var ellipsisStart = -1
    private var ellipsisScale = 1f
    /**
     * The spans currently on ellipsisSpannable, kept so that a new colour replaces them instead of
     * stacking on top.
     */
    private var ellipsisSpans: List<Any> = emptyList()

    constructor(context: Context) : super(context) {
        readAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        readAttributes(attrs, defStyle)
    }

    private fun readAttributes(attrs: AttributeSet?, defStyle: Int) {
        val types = context.obtainStyledAttributes(attrs, R.styleable.BetterTextView, defStyle, 0)
        // Attributes are read by index from the styleable: 0 is the text, 1 the colour, 2 the
        // scale and 3 the start offset. When absent, they fall back to a single ellipsis
        // character, the default text colour, 1f and -1.
        val ellipsisText = types.getString(0) ?: getDefaultEllipsis().toString()
        val ellipsisColor = types.getColor(1, getDefaultEllipsisColor())
        ellipsisStart = types.getInteger(3, ellipsisStart)
        ellipsisScale = types.getFloat(2, ellipsisScale)
        types.recycle()

        ellipsisSpannable = SpannableString(ellipsisText)
        setEllipsisColor(ellipsisColor)
    }

    fun setEllipsisColor(color: Int) {
        if (ellipsisStart > -1) {
            // The spans run from ellipsisStart to the end of the ellipsis. For example, with the
            // text " more" and a start of 1, only "more" is coloured and scaled.
            ellipsisSpans.forEach {
                ellipsisSpannable.removeSpan(it)
            }
            val foregroundSpan = ForegroundColorSpan(color)
            ellipsisSpannable.setSpan(foregroundSpan, ellipsisStart, ellipsisSpannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val sizeSpan = RelativeSizeSpan(ellipsisScale)
            ellipsisSpannable.setSpan(sizeSpan, ellipsisStart, ellipsisSpannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ellipsisSpans = listOf(foregroundSpan, sizeSpan)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val layout = layout ?: return
        val count = layout.lineCount
        if (count <= 0) return
        val lastLine = count - 1
        val ellipsisSize = layout.getEllipsisCount(lastLine)
        if (ellipsisSize <= 0) return
        // Example: the last line ends at 120 with 15 ellipsized characters, and the ellipsis has
        // length 1. Then ellipsisIndex is 105 and cutOffIndex is 105 - 1 - 2 = 102.
        val ellipsisIndex = layout.getLineEnd(lastLine) - ellipsisSize
        val cutOffIndex = ellipsisIndex - ellipsisSpannable.length - 2
        if (cutOffIndex < 0) return
        val savedText = text
        // Finds the last space at or before cutOffIndex. The text is cut there.
        val lastSpaceIndex = savedText.toString().lastIndexOf(' ', cutOffIndex)
        // Text with no space at or before the cut keeps the platform's own ellipsis.
        if (lastSpaceIndex < 0) return
        // Replace the text with its start up to the space, followed by the custom ellipsis
        post {
            // The text may change between this layout and the posted run, so the rebuild applies
            // only to the text measured here. If the shortened text still ellipsizes, the next
            // layout cuts it again.
            if (savedText.toString() != text.toString()) return@post
            textBuilder.clear()
            textBuilder.clearSpans()
            textBuilder.append(savedText.subSequence(0, lastSpaceIndex))
            textBuilder.append(ellipsisSpannable)
            setText(textBuilder)
        }
    }

    private fun getDefaultEllipsis(): Char? {
        return '\u2026'
    }

    private fun getDefaultEllipsisColor(): Int {
        return textColors.defaultColor
    }
}
