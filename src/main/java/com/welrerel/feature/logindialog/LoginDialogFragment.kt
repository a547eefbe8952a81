/*
 * Presents a bottom-sheet login dialog with Zalo and Facebook sign-in and reports back to the
 * screen that opened it. The fragment gets its presenter from a lazily built component and wires
 * the buttons in onViewCreated to presenter.signIn. The presenter then calls back: onSettingLoaded
 * may hide the Facebook button, onLoginSuccess shows a progress dialog, and onNetworkSignIn or
 * onNetworkSignInFailed closes it and shows a toast. Closing by the close button or by cancelling
 * notifies the parent fragment or host activity through LoginDialogListener, while a successful
 * sign-in dismisses the dialog without that call.
 */
package com.welrerel.feature.logindialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.fragment.BaseBottomSheetDialogFragment
import com.welrerel.di.HasComponent
import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.setting.LoginSetting

class LoginDialogFragment : BaseBottomSheetDialogFragment<LoginContract.View2, LoginContract.Presenter, LoginDialogViewState, LoginDialogScreen>(),
        HasComponent<LoginDialogComponent>,
        LoginContract.View2 {

    /**
     * Built on first use from the application component, and context!! throws if the fragment is
     * not yet attached. createPresenter reads this component, so the presenter can only be made
     * after attach.
     */
    override val component: LoginDialogComponent by lazy {
        BaoMoiApplication.get(context!!).appComponent
                .createLoginPresenterProvider(LoginDialogProvider(this))
    }

    override fun createPresenter(context: Context?): LoginContract.Presenter = component.getPresenter()

    override fun createViewState(context: Context?): LoginDialogViewState = LoginDialogViewState()

    override val viewStateKey: String get() = LoginDialogViewState::class.java.name

    companion object {

        /**
         * The screen supplies the title and isCancelable that onViewCreated reads.
         */
        fun newInstance(screen: LoginDialogScreen): LoginDialogFragment {
            val fragment = LoginDialogFragment()
            fragment.setScreen(screen)
            return fragment
        }
    }

    interface LoginDialogListener {
        /**
         * Closing is reported through onDismiss2, which by default forwards to
         * onLoginDialogDismissed, so an implementor may override either one; one that overrides
         * neither hears nothing.
         */
        fun onDismiss2() = onLoginDialogDismissed()

        /** [onDismiss2] under the name the article page and the feed tab implement it by. */
        fun onLoginDialogDismissed() {}
    }

    /** [LoginDialogListener] under the name the answer page implements it by. */
    interface Listener : LoginDialogListener

    /**
     * Progress dialog shown from onLoginSuccess and dismissed when sign-in ends or the view is
     * destroyed.
     */
    private var loadingDialog: android.app.Dialog? = null

    override fun getLayoutId(): Int = R.layout.logindialog_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.view?.findViewById<TextView>(R.id.login_tv_title)?.run {
            text = screen.title
        }

        this.view?.findViewById<android.widget.ImageView>(R.id.login_iv_close)?.setOnClickListener {
            dismissAllowingStateLoss()
            findListener()?.onDismiss2()
        }
        this.view?.findViewById<android.widget.FrameLayout>(R.id.login_fl_zalo)?.setOnClickListener {
            presenter.signIn(SignInData.Network.ZALO)
        }
        // When the screen is not cancelable, the Facebook button is hidden and never gets a click
        // listener.
        if (screen.isCancelable) {
            this.view?.findViewById<android.widget.FrameLayout>(R.id.login_fl_fb)?.setOnClickListener {
                presenter.signIn(SignInData.Network.FACEBOOK)
            }
        } else {
            this.view?.findViewById<android.widget.FrameLayout>(R.id.login_fl_fb)?.visibility = View.GONE
        }

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * A back press or touch outside also notifies the listener. The close button's dismiss does
     * not pass through here, so each path notifies once.
     */
    override fun onCancel(dialog: DialogInterface?) {
        super.onCancel(dialog)
        findListener()?.onDismiss2()
    }

    /**
     * Checks the parent fragment first, then the host context, and returns null when neither
     * implements the listener.
     */
    private fun findListener(): LoginDialogListener? {
        val parentFragment = parentFragment
        if (parentFragment is LoginDialogListener) {
            return parentFragment
        }

        val context = context
        if (context is LoginDialogListener) {
            return context
        }

        return null
    }

    override fun onSettingLoaded(loginSetting: LoginSetting) {
        // loginFacebook is nullable: only an explicit false hides the button, null leaves it as it
        // is, and nothing here shows it again.
        if (loginSetting.loginFacebook == false) {
            view?.findViewById<android.widget.FrameLayout>(R.id.login_fl_fb)?.visibility = View.GONE
        }
    }

    override fun onLoginSuccess() {
        loadingDialog = MaterialDialog.Builder(context!!)
                .content("Đang xử lý")
                .progress(true, 0)
                .theme(Theme.LIGHT)
                .show()
    }

    override fun onNetworkSignIn(network: SignInData.Network) {
        loadingDialog?.dismiss()
        // Any network other than ZALO gets the Facebook message.
        Toast.makeText(context, if (network == SignInData.Network.ZALO) R.string.msgSignInZaloSuccess else R.string.msgSignInFacebookSuccess, Toast.LENGTH_SHORT).show()
        dismissAllowingStateLoss()
    }

    override fun onNetworkSignInFailed(network: SignInData.Network) {
        loadingDialog?.dismiss()
        Toast.makeText(context, if (network == SignInData.Network.ZALO) R.string.msgSignInZaloError else R.string.msgSignInFacebookError, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroyView()
    }
}

/**
 * The login dialog's callback under the name the answer page implements it by: a screen that opens
 * [LoginDialogFragment] hears through [LoginDialogFragment.LoginDialogListener.onDismiss2] that the
 * dialog was closed without signing in.
 */
object LoginDialogHelper {
    interface Callback : LoginDialogFragment.LoginDialogListener
}
