/*
 * Shows a bottom sheet with update and delete options, coloured from the presenter's current
 * theme. Tapping update closes the sheet and opens a PersonalDialog. Tapping delete opens a
 * confirmation dialog whose positive button shows a progress dialog and asks the presenter to
 * delete. The presenter then calls onDeleteSuccess or onDeleteFailure, and both close that
 * progress dialog, but only success also closes the sheet. The progress dialog is kept in a field
 * so that destroying the view can close it too.
 */
package com.welrerel.feature.bookmark

import com.welrerel.app.screen.Screen
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.fragment.BaseBottomSheetDialogFragment
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.baseColorDisabledOf
import com.welrerel.app.theme.baseColorPrimaryOf
import com.welrerel.app.theme.baseColorSecondaryOf
import com.welrerel.app.theme.baseColorTertiaryOf
import com.welrerel.app.theme.statusAccentColorOf
import com.welrerel.app.theme.statusPrimaryColorOf
import com.welrerel.app.theme.statusSecondaryColorOf
import com.welrerel.di.HasComponent
import com.welrerel.feature.injection.PersonalDialog
import kotlinx.android.synthetic.main.personaloptiondialog_fragment.*

class PersonalOptionDialog : BaseBottomSheetDialogFragment<PersonalOptionContract.ViewContract, PersonalOptionContract.PresenterContract, PersonalOptionDialogViewState, Screen>(), HasComponent<PersonalOptionDialogComponent>, PersonalOptionContract.ViewContract {

    companion object {
        fun newInstance(): PersonalOptionDialog = PersonalOptionDialog()
    }

    // Built on first use from the application's component
    override val component: PersonalOptionDialogComponent by lazy {
        // context!! throws if this is read before the fragment is attached to a context.
        BaoMoiApplication.get(context!!).appComponent
                .plus(PersonalOptionModule())
    }

    // The presenter comes from the component, so the component is built no later than this call.
    override fun createPresenter(context: Context?) = component.providePresenter()

    override fun createViewState(context: Context?) = PersonalOptionDialogViewState()

    // The view state's class name, so the key is the same for every instance of this dialog.
    override val viewStateKey: String = PersonalOptionDialogViewState::class.java.name

    override fun getLayoutId() = R.layout.personaloptiondialog_fragment

    // Listeners use safe calls because the synthetic views may be null, and they are set before
    // the base class handles the created view.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        personaloptiondialog_ll_update?.setOnClickListener {
            openUpdateDialog()
        }
        personaloptiondialog_ll_delete?.setOnClickListener {
            showDeleteConfirm()
        }
        super.onViewCreated(view, savedInstanceState)
    }
    // Each colour helper gets the theme's density part, which is null whenever the theme is null,
    // so the helpers receive that nullable value as is.
    override fun showTheme(theme: ThemeConfig2?) {
        root?.setBackgroundColor(theme?.density.baseColorTertiaryOf())
        personaloptiondialog_tv_title?.setTextColor(theme?.density.baseColorSecondaryOf())
        personaloptiondialog_iv_update?.setColorFilter(theme?.density.baseColorDisabledOf())
        personaloptiondialog_tv_update?.setTextColor(theme?.density.baseColorPrimaryOf())
        personaloptiondialog_iv_delete?.setColorFilter(theme?.density.baseColorDisabledOf())
        personaloptiondialog_tv_delete?.setTextColor(theme?.density.baseColorPrimaryOf())
    }

    // Holds the progress dialog from the last confirmed delete; only onDestroyView sets it back to
    // null.
    private var dialog: Dialog? = null

    // Closes a progress dialog that is still showing, so it does not outlive the sheet's view.
    override fun onDestroyView() {
        dialog?.dismiss()
        dialog = null
        super.onDestroyView()
    }

    // Closes the progress dialog, shows a success message, then closes the sheet with state loss
    // allowed.
    override fun onDeleteSuccess() {
        dialog?.dismiss()
        Toast.makeText(context, R.string.personal_option_dialog_delete_success_message, Toast.LENGTH_SHORT).show()
        dismissAllowingStateLoss()
    }

    // Closes the progress dialog and shows a failure message but leaves the sheet open.
    override fun onDeleteFailure() {
        dialog?.dismiss()
        Toast.makeText(context, R.string.personal_option_dialog_delete_fail_message, Toast.LENGTH_SHORT).show()
    }

    // The sheet is dismissed first and the PersonalDialog is then shown on the fragment manager;
    // fragmentManager!! throws if none is set.
    private fun openUpdateDialog() {
        dismissAllowingStateLoss()
        PersonalDialog.newInstance().show(fragmentManager!!)
    }

    private fun showDeleteConfirm() {
        // Tooltip part of the current theme; it is null while the presenter lacks themes or
        // config, and the status colour helpers take it nullable.
        val theme = presenter.getTheme()?.tooltip
        // The positive button first shows an indeterminate progress dialog and stores it in the
        // dialog field, then starts the delete; the negative button only closes the confirmation.
        MaterialDialog.Builder(context!!)
                .title(R.string.personal_option_dialog_delete_title)
                .titleColor(theme.statusPrimaryColorOf())
                .content(R.string.personal_option_dialog_delete_messge)
                .contentColor(theme.statusPrimaryColorOf())
                .positiveText(R.string.personal_option_dialog_delete_yes_button)
                .positiveColor(theme.statusAccentColorOf())
                .onPositive { _, _ ->
                    dialog = MaterialDialog.Builder(context!!)
                            .title(R.string.personal_option_dialog_delete_processing_message)
                            .titleColor(theme.statusPrimaryColorOf())
                            .progress(true, 0)
                            .backgroundColor(theme.statusSecondaryColorOf())
                            .show()
                    // Runs after the progress dialog is stored, so either result callback can
                    // dismiss it.
                    presenter.deleteTheme()
                }
                .negativeText(R.string.personal_option_dialog_delete_no_button)
                .negativeColor(theme.statusAccentColorOf())
                .backgroundColor(theme.statusSecondaryColorOf())
                .show()
    }
}
