package com.welrerel.app.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * A hint that switches through its texts ([setTexts]) one after another, every [SWITCH_INTERVAL] ms while it is shown.
 */
class AutoSwitchTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var texts: List<String> = emptyList()
    private var index = 0

    private val switcher = object : Runnable {
        override fun run() {
            if (texts.size < 2) return
            index = (index + 1) % texts.size
            text = texts[index]
            postDelayed(this, SWITCH_INTERVAL)
        }
    }

    fun setTexts(texts: List<String>?) {
        this.texts = texts.orEmpty()
        index = 0
        text = this.texts.firstOrNull() ?: ""
        restart()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restart()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(switcher)
        super.onDetachedFromWindow()
    }

    private fun restart() {
        removeCallbacks(switcher)
        if (texts.size > 1 && isAttachedToWindow) postDelayed(switcher, SWITCH_INTERVAL)
    }

    companion object {
        const val SWITCH_INTERVAL = 3000L
    }
}
