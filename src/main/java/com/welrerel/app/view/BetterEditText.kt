/*
 * An AppCompatEditText that passes the Back key to a listener and lets a cursor drawable be
 * written into the TextView's private editor. When Back is released before the input method
 * consumes it, the field clears its focus, the listener runs, and the event still goes on to
 * normal handling.
 */
package com.welrerel.app.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatEditText
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.TextView

class BetterEditText : AppCompatEditText {

    var onBackListener: OnBackListener? = null
        @JvmName("assignOnBackListener") set

    constructor(context: Context) : super(context) {
        initAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initAttributes(attrs, defStyle)
    }

    fun setOnBackListener(onBackListener: OnBackListener) {
        this.onBackListener = onBackListener
    }

    // Replaces the cursor drawables held by the private editor
    override fun setTextCursorDrawable(drawable: Drawable) {
        // The same drawable fills both slots of the array written to mCursorDrawable. Any
        // Throwable from the reflection is ignored, leaving the cursor unchanged.
        try {
            val mEditorField = TextView::class.java.getDeclaredField("mEditor")
            mEditorField.isAccessible = true
            val mEditor = mEditorField.get(this)

            val mCursorDrawableField = mEditor.javaClass.getDeclaredField("mCursorDrawable")
            mCursorDrawableField.isAccessible = true
            mCursorDrawableField.set(mEditor, arrayOf(drawable, drawable))
        } catch (ignored: Throwable) {
        }
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-up is handled, so the listener runs once per press. Returning false leaves
        // the event unconsumed, so the normal Back handling still follows.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            clearFocus()
            onBackListener?.onBack()
            return false
        }
        return super.onKeyPreIme(keyCode, event)
    }

    private fun initAttributes(attrs: AttributeSet?, defStyle: Int) {

    }

    interface OnBackListener {
        fun onBack()
    }
}
