/*
 * Shows a bottom sheet with one delete action, guarded by a confirmation dialog whose message
 * depends on the screen's type. On "yes" the sheet closes and a Listener, looked up on the parent
 * fragment and then on the host context, is told to delete. The presenter pushes theme colours to
 * the sheet through applyTheme. The confirmation dialog instead reads presenter.getCurrentTheme()
 * once, when it opens. Create the fragment through newInstance so a screen is set, because the
 * confirmation casts it to UserContentOptionDialogScreen.
 */
package com.welrerel.feature.usercontentoptiondialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.fragment.BaseBottomSheetDialogFragment
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.baseColorDisabledOf
import com.welrerel.app.theme.baseColorPrimaryOf
import com.welrerel.app.theme.baseColorTertiaryOf
import com.welrerel.app.theme.statusAccentColorOf
import com.welrerel.app.theme.statusPrimaryColorOf
import com.welrerel.app.theme.statusSecondaryColorOf
import com.welrerel.ui.ScreenView

class UserContentOptionDialogFragment : BaseBottomSheetDialogFragment<UserContentOptionDialogContract.View, UserContentOptionDialogContract.Presenter, UserContentOptionDialogViewState, UserContentOptionDialogScreen>(), ScreenView, UserContentOptionDialogContract.View {
    interface Listener {
        fun onDeleteConfirmed()
    }

    companion object {
        fun newInstance(screen: UserContentOptionDialogScreen): UserContentOptionDialogFragment {
            val fragment = UserContentOptionDialogFragment()
            fragment.setScreen(screen)
            return fragment
        }
    }

    /**
     * Built on first access, which happens in createPresenter; context!! means that access must
     * come while the fragment is attached.
     */
    override val component: UserContentOptionDialogComponent by lazy {
        val appComponent = BaoMoiApplication.get(context!!).appComponent
        val moduleComponent = appComponent.newUserContentOptionDialogModuleComponent(UserContentOptionDialogModule())
        moduleComponent
    }

    /**
     * The key is the view state's class name, so it is the same for every instance of this dialog.
     */
    override val viewStateKey: String get() {
        return UserContentOptionDialogViewState::class.java.name
    }

    override fun createPresenter(context: Context?): UserContentOptionDialogContract.Presenter {
        return component.getPresenter()
    }

    override fun createViewState(context: Context?): UserContentOptionDialogViewState {
        return UserContentOptionDialogViewState()
    }

    override fun getLayoutId(): Int {
        return R.layout.usercontentoption_dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tapping the row only opens the confirmation; nothing is deleted until the user confirms.
        this.view?.findViewById<LinearLayout>(R.id.usercontentoption_ll_delete)?.setOnClickListener {
            showDeleteConfirmation()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun applyTheme(theme: ThemeConfig2?) {
        // Every lookup is null-safe, so a call with no view or no matching id changes nothing; a
        // null theme still runs, passing a null density to the colour helpers.
        view?.findViewById<LinearLayout>(R.id.root)?.setBackgroundColor(theme?.density.baseColorTertiaryOf())
        view?.findViewById<ImageView>(R.id.usercontentoption_iv_delete)?.setColorFilter(theme?.density.baseColorDisabledOf())
        view?.findViewById<TextView>(R.id.usercontentoption_tv_delete)?.setTextColor(theme?.density.baseColorPrimaryOf())
    }

    private fun showDeleteConfirmation() {
        // The theme is read once, when the dialog opens, so it can be null before the presenter
        // has stored themes. A dialog already showing is not recoloured later. The message is the
        // bookmark text for BOOKMARK and the read text for READ.
        val dialogTheme = presenter.getCurrentTheme()?.tooltip
        MaterialDialog.Builder(context!!)
                .title(R.string.user_content_option_dialog_delete_title)
                .titleColor(dialogTheme.statusPrimaryColorOf())
                .content(if ((screen as UserContentOptionDialogScreen).type == UserContentOptionDialogScreen.Type.BOOKMARK) R.string.user_content_option_dialog_delete_bookmark_message else R.string.user_content_option_dialog_delete_read_message)
                .contentColor(dialogTheme.statusPrimaryColorOf())
                .positiveText(R.string.share_yes_button)
                .positiveColor(dialogTheme.statusAccentColorOf())
                .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                    dismissAllowingStateLoss()
                    // The sheet is dismissed before the listener is looked up, so if neither the
                    // parent fragment nor the context implements Listener, the sheet just closes
                    // and nothing is deleted.
                    findListener()?.onDeleteConfirmed()
                })
                .negativeText(R.string.share_no_button)
                .negativeColor(dialogTheme.statusAccentColorOf())
                .onNegative(MaterialDialog.SingleButtonCallback { _, _ ->
                    dismissAllowingStateLoss()
                })
                .backgroundColor(dialogTheme.statusSecondaryColorOf())
                .show()
    }

    /**
     * The parent fragment wins: a dialog shown by a fragment that implements Listener reports to
     * it even if the activity implements Listener too.
     */
    private fun findListener(): Listener? {
        return parentFragment as? Listener ?: context as? Listener
    }
}
