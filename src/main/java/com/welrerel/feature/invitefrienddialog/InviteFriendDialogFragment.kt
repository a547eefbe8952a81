/*
 * Shows an invitation dialog built from an InviteFriendDialogScreen: a title with the referrer's
 * name colored in the accent color, a description, and the referrer's avatar and a cover image
 * loaded through ImageLoader with placeholders. The screen is set through Factory.newInstance
 * before display, and onViewCreated reads it back. The dialog cannot be cancelled and has no title
 * bar and a transparent window, so the layout supplies everything visible. Both buttons dismiss
 * the dialog first and then report to a Listener that is looked up at click time.
 */
package com.welrerel.feature.invitefrienddialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.ImageLoader
import com.welrerel.app.fragment.BaseDialogFragment
import com.welrerel.app.view.BetterTextView
import com.makeramen.roundedimageview.RoundedImageView

class InviteFriendDialogFragment : BaseDialogFragment<InviteFriendDialogScreen>() {
    /**
     * Callbacks for the two buttons, delivered to whichever of the parent fragment or host context
     * implements this.
     */
    interface Listener {
        fun onCloseClicked()
        fun onOpenClicked()
    }

    /**
     * The parent fragment is checked before the context, so a parent that implements Listener wins
     * over the activity; with neither, the result is null and a click only dismisses.
     */
    private fun findListener(): Listener? {
        val parentFragment = parentFragment
        if (parentFragment is Listener) {
            return parentFragment
        }
        val activity = context
        if (activity is Listener) {
            return activity
        }
        return null
    }

    override fun getLayoutId() = R.layout.invitefrienddialog_fragment

    companion object Factory {
        fun newInstance(screen: InviteFriendDialogScreen) = InviteFriendDialogFragment().apply { setScreen(screen) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With cancelling disabled, back presses and outside touches do not close the dialog; only
        // the close and open buttons do.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // A window feature has to be requested before the dialog's content is set, which is
            // why it is done here on the freshly created dialog.
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view?.findViewById<ImageView>(R.id.login_iv_close)?.setOnClickListener {
            // Allowing state loss lets the click close the dialog even after the host has saved
            // its state; the listener is told only after the dismiss.
            dismissAllowingStateLoss()
            findListener()?.onCloseClicked()
        }

        view?.findViewById<Button>(R.id.invite_friend_tv_open)?.setOnClickListener {
            dismissAllowingStateLoss()
            findListener()?.onOpenClicked()
        }
        val screen = screen

        // Highlight the referer's name where the <username> placeholder starts
        val iStartSpan = screen.title.indexOf('<')
        // Example: the title "Join <username> now" with refererName "Ann" gives start 5 and end 8,
        // and in the replaced text "Join Ann now" characters 5 to 7 are "Ann". The start is the
        // first '<' anywhere in the title.
        val iEndSpan = iStartSpan + screen.refererName.length
        val tForegroundTextColor = screen.title.replace("<username>",screen.refererName,false)

        val ssb = SpannableString(tForegroundTextColor)

        // A title with no '<' gives a start of -1, and an end past the replaced text would make
        // setSpan throw, so in either case the title is shown uncolored.
        if (iStartSpan >= 0 && iEndSpan <= ssb.length) {
            ssb.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context!!,R.color.colorAccent)),
                    iStartSpan,
                    iEndSpan,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // The SPANNABLE buffer type keeps the color span on the displayed text.
        view?.findViewById<BetterTextView>(R.id.invite_friend_login_title)?.setText( ssb,TextView.BufferType.SPANNABLE )
        view?.findViewById<BetterTextView>(R.id.invite_friend_login_message)?.apply {
            text = screen.description
        }
        ImageLoader
                .with(this)
                .load(screen.refererAvatar)
                .placeholder(R.drawable.personal_ava_default)
                .centerCrop()
                .dontAnimate()
                .into(view.findViewById<RoundedImageView>(R.id.referer_avatar))


        ImageLoader
                .with(this)
                .load(screen.coverImg)
                .placeholder(R.drawable.all_age_gender_pattern)
                .centerCrop()
                .dontAnimate()
                .into(view.findViewById<RoundedImageView>(R.id.login_popup_logo))


        // The base class's onViewCreated runs only after all the views have been filled in.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
