/*
 * Shows a dialog that cannot be cancelled, with a title and message taken from its screen. The
 * dialog has no title bar and a transparent window, and only its close button dismisses it. When
 * it is dismissed, a listener is told, looked up first on the parent fragment and then on the host
 * context.
 */
package com.welrerel.feature.zingcampaigndialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import com.welrerel.R
import com.welrerel.app.fragment.BaseDialogFragment
import com.welrerel.app.view.BetterTextView

class ZingCampaignDialogFragment : BaseDialogFragment<ZingCampaignDialogScreen>() {
    interface ZingCampaignListener {
        fun onDismissed()
    }

    companion object {
        fun newInstance(screen: ZingCampaignDialogScreen): ZingCampaignDialogFragment {
            return ZingCampaignDialogFragment().apply { setScreen(screen) }
        }
    }


    /**
     * Prefers a parent fragment that implements the listener and falls back to the host context;
     * returns null if neither does.
     */
    private fun findListener(): ZingCampaignListener? {
        val targetFragment = parentFragment
        return ((targetFragment as? ZingCampaignListener) ?: (context as? ZingCampaignListener))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps do nothing, so the close button is the only way to dismiss
        // the dialog.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        with(dialog) {
            // The title feature has to be requested before the window gets content, which is why
            // this runs at dialog creation.
            window.requestFeature(Window.FEATURE_NO_TITLE)
            // A transparent window background lets the layout draw its own backdrop.
            window.setBackgroundDrawable(ColorDrawable(0))
        }
        return dialog
    }

    override fun getLayoutId(): Int {
        return R.layout.zingcampaigndialog_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.view?.findViewById<ImageView?>(R.id.login_iv_close)?.setOnClickListener {
            // Dismisses first and allows state loss, so a tap after state has been saved does not
            // throw; then it notifies the listener.
            dismissAllowingStateLoss()
            findListener()?.onDismissed()
        }

        this.view?.findViewById<BetterTextView>(R.id.zing_campaign_title)?.run {
            text = screen.title
        }
        this.view?.findViewById<BetterTextView>(R.id.zing_campaign_message)?.run {
            text = screen.description
        }
        super.onViewCreated(view, savedInstanceState)
    }
}
