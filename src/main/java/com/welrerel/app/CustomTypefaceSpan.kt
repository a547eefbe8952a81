/*
 * A text span that applies one given typeface, with subpixel text positioning added, both when
 * text is measured and when it is drawn, so layout widths match the rendered glyphs.
 */
package com.welrerel.app

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class CustomTypefaceSpan constructor(private val mTypeface: Typeface) : MetricAffectingSpan() {

    override fun updateMeasureState(p: TextPaint) {
        p.setTypeface(mTypeface);
        p.setFlags(p.getFlags() or Paint.SUBPIXEL_TEXT_FLAG);
    }

    override fun updateDrawState(tp: TextPaint) {
        tp.setTypeface(mTypeface);
        tp.setFlags(tp.getFlags() or Paint.SUBPIXEL_TEXT_FLAG);
    }
}
