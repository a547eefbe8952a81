/*
 * Shows a non-cancelable invitation dialog that offers Zalo or Facebook sign-in and greets the
 * user with the referer's name, avatar and a cover image, all taken from the screen model. Button
 * clicks call the presenter's signIn, and the presenter reports back through the View2 callbacks.
 * onLoginSuccess opens a progress dialog. The sign-in result callbacks close it, and onDestroyView
 * closes it as a fallback. The Facebook button is hidden if either the screen model or the loaded
 * LoginSetting says so, and nothing here shows it again.
 */
package com.welrerel.feature.logindialog

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.ImageLoader
import com.welrerel.app.fragment.BaseMvpDialogFragment
import com.welrerel.di.AppComponent
import com.welrerel.di.HasComponent
import com.welrerel.di.ComponentResolver
import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.setting.LoginSetting
import kotlinx.android.synthetic.main.logininvitefrienddialog_fragment.*

open class LoginInviteFriendDialog : BaseMvpDialogFragment<LoginContract.View2, LoginContract.Presenter, LoginDialogViewState, LoginInviteFriendScreen>(), HasComponent<LoginDialogComponent>, LoginContract.View2 {

    interface CloseListener {
        fun onCloseRequested()
    }

    // Checks the parent fragment first, then the host context. Returns null when neither
    // implements CloseListener, and the close click then only dismisses.
    private fun findListener(): CloseListener? {
        return parentFragment as? CloseListener ?: context as? CloseListener
    }

    // Built on first access. That access needs the fragment attached, because context!! throws
    // otherwise. createPresenter reads the presenter from this component.
    override val component: LoginDialogComponent by lazy {
        BaoMoiApplication.get(context!!).appComponent
                .loginPresenterProvider(LoginDialogProvider(this))
    }

    override fun createPresenter(context: Context?): LoginContract.Presenter {
        return component.presenter
    }

    override fun createViewState(context: Context?): LoginDialogViewState {
        return LoginDialogViewState()
    }

    // Uses the view-state class name as the key, so both dialogs in this package share the same
    // key.
    override val viewStateKey: String get() = LoginDialogViewState::class.java.name

    override fun getLayoutId() = R.layout.logininvitefrienddialog_fragment


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Dismissal happens before the listener is notified. Closing is the only user path out,
        // since onCreate makes the dialog non-cancelable.
        login_iv_close?.setOnClickListener {
            dismissAllowingStateLoss()
            findListener()?.onCloseRequested()
        }

        login_fl_zalo?.setOnClickListener {
            presenter.signIn(SignInData.Network.ZALO)
        }

        // Hiding the button here is final. onSettingLoaded can also hide it but never makes it
        // visible.
        if (screen.isShouldLogin) {
            login_fl_fb?.setOnClickListener {
                presenter.signIn(SignInData.Network.FACEBOOK)
            }
        } else {
            login_fl_fb?.visibility = View.GONE
        }

        // Highlights the referer's name that replaces the <username> placeholder
        val titleCount = screen.title.indexOfFirst { it == '<' }
        // This assumes the first '<' in the title starts the placeholder. Example: title "Hi
        // <username>!" with name "An" gives start 3 and end 5, which covers "An" in "Hi An!".
        val txtCount = titleCount + screen.refererName.length
        val combineString = screen.title
                .replace("<username>", screen.refererName)
        val outputSpanString = SpannableString(combineString)
        val highlightColor = ContextCompat.getColor(context!!, R.color.colorAccent)
        // indexOfFirst returns -1 when the title has no '<', so no span is applied and the title
        // shows as plain text.
        if (titleCount >= 0) {
            outputSpanString.setSpan(ForegroundColorSpan(highlightColor),
                    titleCount,
                    txtCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        invite_friend_login_title?.setText(outputSpanString, TextView.BufferType.SPANNABLE)
        invite_friend_login_message?.text = screen.description

        ImageLoader.with(this)
                .load(screen.refererAvatar)
                .placeholder(R.drawable.personal_ava_default)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(referer_avatar)

        ImageLoader.with(this)
                .load(screen.coverImg)
                .placeholder(R.drawable.all_age_gender_pattern)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(login_popup_logo)

        super.onViewCreated(view, savedInstanceState)
    }


    // Hides the Facebook button when the setting disables it, whatever the screen model said.
    override fun onSettingLoaded(loginSetting: LoginSetting) {
        if (!loginSetting.loginFacebook) {
            login_fl_fb?.visibility = View.GONE
        }
    }

    // Kept so that the result callbacks and onDestroyView can dismiss the progress dialog shown by
    // onLoginSuccess.
    private var progressDialog: Dialog? = null

    // Shows an indeterminate light-themed progress dialog while the network sign-in completes.
    // Calling this again overwrites the reference without dismissing the earlier dialog.
    override fun onLoginSuccess() {
        progressDialog = MaterialDialog.Builder(context!!)
                .content("Đang xử lý")
                .progress(true, 0)
                .theme(Theme.LIGHT)
                .show()
    }

    override fun onNetworkSignIn(network: SignInData.Network) {
        progressDialog?.dismiss()
        // Any network other than ZALO gets the Facebook success message.
        Toast.makeText(context,
                if (network == SignInData.Network.ZALO) R.string.msgSignInZaloSuccess else R.string.msgSignInFacebookSuccess,
                Toast.LENGTH_SHORT).show()
        dismissAllowingStateLoss()
        // Logs the network-specific event through the AppComponent resolved from the application
        // context.
        ComponentResolver.resolveComponent(context?.applicationContext, AppComponent::class.java).eventLogger().logEvent(
                if (network == SignInData.Network.ZALO) R.string.logInviteLoginViaZalo else R.string.logInviteLoginViaFacebook)
    }

    override fun onNetworkSignInFailed(network: SignInData.Network) {
        progressDialog?.dismiss()
        // Any network other than ZALO gets the Facebook error text. The dialog stays open so the
        // user can retry.
        Toast.makeText(context,
                if (network == SignInData.Network.ZALO) R.string.msgSignInZaloError else R.string.msgSignInFacebookError,
                Toast.LENGTH_SHORT).show()
    }

    // Dismisses and clears the progress dialog before the view goes away, so it is not left on
    // screen after this dialog closes.
    override fun onDestroyView() {
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back press and outside taps cannot close the dialog. Only the close button or a
        // successful sign-in does.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title feature must be requested before content is set, which is why this runs right
        // after creating the dialog. The transparent background lets the layout supply its own
        // frame.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    companion object Factory {
        /**
         * Attaches the screen model before the fragment is shown, because onViewCreated reads it
         * to fill every view.
         */
        fun newInstance(screen: LoginInviteFriendScreen): LoginInviteFriendDialog {
            val dialog = LoginInviteFriendDialog()
            dialog.setScreen(screen)
            return dialog
        }
    }
}
