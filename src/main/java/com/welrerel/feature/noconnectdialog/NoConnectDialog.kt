/*
 * Shows a no-connection message in a dialog fragment whose title and message text come from a
 * NoConnectDialogScreen. newInstance hands the screen to setScreen, and onViewCreated reads screen
 * to fill the text views and makes the close button dismiss the dialog. Each view is reached with
 * a safe call, so a missing view is skipped.
 */
package com.welrerel.feature.noconnectdialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import com.welrerel.R
import com.welrerel.app.fragment.BaseDialogFragment
import kotlinx.android.synthetic.main.dialog_noconnect.*

class NoConnectDialog : BaseDialogFragment<NoConnectDialogScreen>() {
    // Title-less dialog with a transparent window background.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature has to run before the dialog's content is set, which is why the title bar
        // is removed here rather than in onViewCreated.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        noconnect_title?.setText(screen.title)
        noconnect_message?.setText(screen.message)
        noconnect_close?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_noconnect
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(screen: NoConnectDialogScreen) = NoConnectDialog().apply {
            setScreen(screen)
        }
    }
}
