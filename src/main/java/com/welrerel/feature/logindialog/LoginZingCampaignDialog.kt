/*
 * Shows a non-cancelable campaign dialog with a title and description from the screen model and a
 * single Zalo sign-in button. It is wired like the invite dialog: clicks call presenter.signIn,
 * onLoginSuccess opens a progress dialog, and the result callbacks close it. A successful sign-in
 * only closes this dialog, with no toast or event. The close button dismisses it and notifies a
 * ZingCampaignListener found on the parent fragment or host context.
 */
package com.welrerel.feature.logindialog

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
import com.welrerel.di.HasComponent
import com.welrerel.feature.zingcampaigndialog.ZingCampaignDialogFragment.ZingCampaignListener
import com.welrerel.repository.model.SignInData
import com.welrerel.repository.model.setting.LoginSetting
import kotlinx.android.synthetic.main.loginzingcampagindialog_fragment.*

open class LoginZingCampaignDialog : BaseMvpDialogFragment<LoginContract.View2, LoginContract.Presenter, LoginDialogViewState, LoginZingCampaignScreen>(), HasComponent<LoginDialogComponent>, LoginContract.View2 {


    // Returns null when neither the parent fragment nor the context implements
    // ZingCampaignListener. Closing then skips the notification.
    private fun findListener(): ZingCampaignListener? {
        return parentFragment as? ZingCampaignListener ?: context as? ZingCampaignListener
    }

    // Needs an attached context on first access because of context!!.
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

    override val viewStateKey: String get() = LoginDialogViewState::class.java.name

    override fun getLayoutId() = R.layout.loginzingcampagindialog_fragment


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        login_iv_close?.setOnClickListener {
            dismissAllowingStateLoss()
            // Notifies only on the close button. A successful sign-in dismisses without calling
            // onDismissed.
            findListener()?.onDismissed()
        }

        login_fl_zalo?.setOnClickListener {
            presenter.signIn(SignInData.Network.ZALO)
        }

        zing_campaign_title?.text = screen.title
        zing_campaign_message?.text = screen.description

        super.onViewCreated(view, savedInstanceState)
    }


    // Ignores login settings, so this layout is never changed by them.
    override fun onSettingLoaded(loginSetting: LoginSetting) {
    }

    private var progressDialog: Dialog? = null

    // Replacing the reference without dismissing an earlier dialog would leave that one on screen
    // if this runs twice.
    override fun onLoginSuccess() {
        progressDialog = MaterialDialog.Builder(context!!)
                .content("Đang xử lý")
                .progress(true, 0)
                .theme(Theme.LIGHT)
                .show()
    }

    override fun onNetworkSignIn(network: SignInData.Network) {
        progressDialog?.dismiss()
        // Closes silently. The network argument is not used on success.
        dismissAllowingStateLoss()
    }

    override fun onNetworkSignInFailed(network: SignInData.Network) {
        progressDialog?.dismiss()
        // Any network other than ZALO gets the Facebook error text, even though this layout only
        // wires Zalo.
        Toast.makeText(context,
                if (network == SignInData.Network.ZALO) R.string.msgSignInZaloError else R.string.msgSignInFacebookError,
                Toast.LENGTH_SHORT).show()
    }

    // Clears the progress dialog so it does not outlive this dialog's view.
    override fun onDestroyView() {
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the close button or a successful sign-in can close the dialog.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Must come before content is set. The transparent window background lets the layout's own
        // shape show.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    companion object Factory {
        /**
         * The screen must be set before the fragment is shown, because onViewCreated reads its
         * title and description.
         */
        fun newInstance(screen: LoginZingCampaignScreen): LoginZingCampaignDialog {
            val dialog = LoginZingCampaignDialog()
            dialog.setScreen(screen)
            return dialog
        }
    }
}
