/*
 * Shows a presenter-backed dialog fragment as a bottom sheet. onCreate sets the theme,
 * onCreateDialog builds a BottomSheetDialog with it, and a layout listener in onCreateView sets up
 * the sheet behavior and attaches a callback that closes the dialog. Child views found by id are
 * cached until the view is destroyed.
 */
package com.welrerel.app.fragment

import android.app.Dialog
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.welrerel.R
import com.welrerel.app.screen.Screen
import com.welrerel.mvp.MvpState
import com.welrerel.mvp.Presenter
import java.util.HashMap

abstract class BaseBottomSheetDialogFragment<V, P : Presenter<V, S>, S : MvpState, T: Screen> : BaseMvpDialogFragment<V, P, S, T>() {

    /**
     * One callback instance, attached again by the layout listener on each pass, so the sheet
     * never holds more than this one.
     */
    private val bottomSheetCallback: BottomSheetCallbackImpl = BottomSheetCallbackImpl()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = createBottomSheetDialog(savedInstanceState)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before onCreateDialog, because createBottomSheetDialog passes this.theme,
        // which is set here.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomSheetDialog)
    }

    open fun createBottomSheetDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        // Throws if the fragment has no context. Subclasses may override this to build a different
        // BottomSheetDialog.
        return BottomSheetDialog(this.context!!, this.theme)
    }

    // once laid out, open the sheet fully with no peek height
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val result = super.onCreateView(inflater, container, savedInstanceState)
        // The listener is never removed, so every layout pass applies the expanded state, the zero
        // peek height and the callback again.
        result?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val dialog = this@BaseBottomSheetDialogFragment.dialog
                val bottomSheetDialog = dialog as? BottomSheetDialog
                if (bottomSheetDialog == null) return
                // Returns quietly until the dialog's sheet container can be found.
                val contentBg = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
                val bottomSheetBehavior = BottomSheetBehavior.from(contentBg)
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                // With no peek height, the collapsed state leaves the sheet fully off screen,
                // which is why the callback treats collapse as closing.
                bottomSheetBehavior.peekHeight = 0
                bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback)
            }
        })
        return result
    }

    private var viewCache: HashMap<Int, View?>? = null

    override fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = hashMapOf()
        var result: View? = viewCache!![id]
        if (result == null) {
            result = (view ?: return null).findViewById<View>(id)
            viewCache!!.put(id, result)
        }
        return result
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private inner class BottomSheetCallbackImpl : BottomSheetBehavior.BottomSheetCallback() {

        // dismiss when the sheet is dragged down to its collapsed state
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                // State loss is allowed so the dismiss still goes through after the host has saved
                // its state.
                dismissAllowingStateLoss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }

}
