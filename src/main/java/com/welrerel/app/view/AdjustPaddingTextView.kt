package com.welrerel.app.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * A text view whose top padding the lists adjust per item ([topPadding]), keeping its other paddings.
 */
open class AdjustPaddingTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    var topPadding: Int
        get() = paddingTop
        set(value) {
            if (value != paddingTop) setPadding(paddingLeft, value, paddingRight, paddingBottom)
        }
}
