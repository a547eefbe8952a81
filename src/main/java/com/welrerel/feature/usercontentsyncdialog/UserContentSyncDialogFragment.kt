/*
 * Shows a dialog with no title that back presses and outside taps cannot cancel. Its message and
 * two button labels come from a UserContentSyncDialogScreen handed in through newInstance. Each
 * tap dismisses the dialog first and then reports a positive or negative choice to a Listener. The
 * Listener is looked up on the parent fragment before the host context, and the close icon counts
 * as a negative choice.
 */
package com.welrerel.feature.usercontentsyncdialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import com.welrerel.R
import com.welrerel.app.fragment.BaseDialogFragment
import kotlinx.android.synthetic.main.usercontentsyncdialog_fragment.*

class UserContentSyncDialogFragment : BaseDialogFragment<UserContentSyncDialogScreen>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps no longer close the dialog, so it only goes away through
        // the two buttons or the close icon, and each of these also notifies the listener.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        // The title feature has to be requested before the dialog gets its content, which is why
        // it happens right after the dialog is built.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setBackgroundDrawableResource(R.drawable.usercontent_sync_bg)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Safe calls skip any view the layout lacks instead of failing, and the texts come from
        // the screen set through newInstance.
        usercontentsyncdialog_tv_message?.text = screen.message
        usercontentsyncdialog_tv_positive?.text = screen.positive
        usercontentsyncdialog_tv_positive?.setOnClickListener{
            notifyPositive()
        }
        usercontentsyncdialog_tv_negative?.text = screen.negative
        usercontentsyncdialog_tv_negative?.setOnClickListener{
            notifyNegative()
        }
        // The close icon counts as a refusal and reports onNegativeClick.
        usercontentsyncdialog_iv_close?.setOnClickListener {
            notifyNegative()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    private fun getListener() : Listener? {
        // A parent fragment that implements Listener wins over the host context. If neither
        // implements it, the result is null and a click only dismisses the dialog.
        return (parentFragment as? Listener ?: context as? Listener)
    }

    private fun notifyPositive() {
        // The dialog is dismissed before the listener runs, and the state-loss variant lets the
        // dismissal go through even after the host has saved its state.
        dismissAllowingStateLoss()
        getListener()?.onPositiveClick()
    }

    private fun notifyNegative() {
        dismissAllowingStateLoss()
        getListener()?.onNegativeClick()
    }

    override fun getLayoutId(): Int {
        return R.layout.usercontentsyncdialog_fragment
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    companion object {

        /**
         * Creating the fragment through here attaches the screen before the fragment is shown.
         */
        fun newInstance(screen: UserContentSyncDialogScreen) : UserContentSyncDialogFragment {
            val fragment = UserContentSyncDialogFragment()
            fragment.setScreen(screen)
            return fragment
        }
    }

    interface Listener {
        fun onPositiveClick()
        fun onNegativeClick()
    }
}
