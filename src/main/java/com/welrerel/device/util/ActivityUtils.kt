package com.welrerel.device.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

/**
 * Screen helpers: the soft keyboard, the clipboard, running after a layout, finding a child view.
 */
object ActivityUtils {

    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        hideKeyboard(view, activity)
    }

    @JvmStatic
    fun hideKeyboard(view: View?, context: Context) {
        view ?: return
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun showKeyboard(view: View?, context: Context) {
        view ?: return
        view.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Before a dialog over [activity]: the keyboard goes down. */
    @JvmStatic
    fun prepareForDialog(activity: Activity) = hideKeyboard(activity)

    /** Runs [action] once [view] has been laid out (now, if it already is). */
    @JvmStatic
    fun runWhenLaidOut(view: View, action: Runnable) {
        if (view.isLaidOut && !view.isLayoutRequested) {
            action.run()
            return
        }
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                v.removeOnLayoutChangeListener(this)
                action.run()
            }
        })
    }

    /** Puts [text] on the clipboard under [label]; false when there is no context or text. */
    @JvmStatic
    fun copyToClipboard(context: Context?, label: String, text: String?): Boolean {
        if (context == null || text == null) return false
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return false
        clipboard.primaryClip = ClipData.newPlainText(label, text)
        return true
    }

    /** The first view in [view]'s tree (itself included) that is a [type]. */
    @JvmStatic
    fun findChildView(type: Class<*>, view: View?): View? = find(view) { type.isInstance(it) }

    /** The first view in [view]'s tree (itself included) whose class is named [className]. */
    @JvmStatic
    fun findViewByClassName(className: String, view: View?): View? = find(view) { it.javaClass.name == className }

    private fun find(view: View?, test: (View) -> Boolean): View? {
        view ?: return null
        if (test(view)) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                find(view.getChildAt(i), test)?.let { return it }
            }
        }
        return null
    }
}
