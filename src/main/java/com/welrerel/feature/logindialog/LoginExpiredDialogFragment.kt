/*
 * Shows a login dialog the user cannot cancel, sharing the presenter, view contract and view state
 * of the bottom-sheet login dialog. It gets the presenter through the same component, wires the
 * close, Zalo and Facebook buttons, and logs an event each time its view is created. Setting
 * callbacks show or hide the Facebook button, and sign-in progress appears in a separate dialog
 * that the result closes with a toast. Only the close button reports to LoginExpiredListener.
 */
package com.welrerel.feature.logindialog

import com.welrerel.app.screen.Screen
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.fragment.BaseMvpDialogFragment
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import com.welrerel.di.HasComponent
import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.setting.LoginSetting

class LoginExpiredDialogFragment : BaseMvpDialogFragment<LoginContract.View2, LoginContract.Presenter, LoginDialogViewState, Screen>(),
        HasComponent<LoginDialogComponent>,
        LoginContract.View2 {

    interface LoginExpiredListener {
        fun onDismiss()
    }

    override val component: LoginDialogComponent by lazy {
        BaoMoiApplication.get(context!!).appComponent
                .createLoginPresenterProvider(LoginDialogProvider(this))
    }

    private var loadingDialog: android.app.Dialog? = null

    companion object {
        fun newInstance(): LoginExpiredDialogFragment {
            return LoginExpiredDialogFragment()
        }
    }

    override fun createPresenter(context: Context?): LoginContract.Presenter = component.getPresenter()

    override fun createViewState(context: Context?): LoginDialogViewState = LoginDialogViewState()

    override val viewStateKey: String get() = LoginDialogViewState::class.java.name

    override fun getLayoutId() = R.layout.loginexpiredialog_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With cancelling off, back press and touch outside do nothing, so the close button or a
        // successful sign-in are the only ways out.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Requested here because a window feature must be set before the dialog's content is
        // added; the transparent background leaves only the layout's own background visible.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.view?.findViewById<android.widget.ImageView>(R.id.login_iv_close)?.setOnClickListener {
            dismissAllowingStateLoss()
            findListener()?.onDismiss()
        }
        this.view?.findViewById<android.widget.FrameLayout>(R.id.login_fl_zalo)?.setOnClickListener {
            presenter.signIn(SignInData.Network.ZALO)
        }
        this.view?.findViewById<android.widget.FrameLayout>(R.id.login_fl_fb)?.setOnClickListener {
            presenter.signIn(SignInData.Network.FACEBOOK)
        }
        // Logged on every view creation, including recreation after a configuration change.
        ComponentResolver.resolveComponent(context?.applicationContext, AppComponent::class.java).eventLogger.logEvent(R.string.logSessionExpirePopupShowing)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Checks the parent fragment first, then the host context, and returns null when neither
     * implements LoginExpiredListener.
     */
    private fun findListener(): LoginExpiredListener? {
        val parentFragment = parentFragment
        if (parentFragment is LoginExpiredListener) {
            return parentFragment
        }

        val context = context
        if (context is LoginExpiredListener) {
            return context
        }

        return null
    }

    override fun onSettingLoaded(loginSetting: LoginSetting) {
        // Unlike the bottom-sheet dialog, true shows the button again, while false or null hides
        // it.
        if (loginSetting.loginFacebook == true) {
            view?.findViewById<android.widget.FrameLayout>(R.id.login_fl_fb)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<android.widget.FrameLayout>(R.id.login_fl_fb)?.visibility = View.GONE
        }
    }

    override fun onLoginSuccess() {
        // Dismissing any earlier progress dialog first keeps repeated success callbacks from
        // stacking dialogs.
        loadingDialog?.dismiss()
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
        // Dismissed so the progress dialog does not stay on screen after this view is gone.
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroyView()
    }
}
