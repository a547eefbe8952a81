/*
 * Shows a bottom sheet with two actions for one notification message, unsubscribe and delete, each
 * guarded by a themed confirmation dialog. The fragment builds its Dagger subcomponent from the
 * application component, injects itself from it and takes its presenter from it; the presenter
 * then pushes theme changes back through renderTheme. Confirming either action opens an
 * indeterminate progress dialog that is held in the dialog field. Unsubscribe keeps that dialog
 * open until the presenter calls showUnsubscribeSuccess. Delete posts a DeleteMessageEvent
 * carrying the screen's messageId on the event bus and closes at once, so the screen must be set
 * through newInstance before the sheet is used.
 */
package com.welrerel.feature.notificationcenter.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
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
import com.welrerel.device.errors.EventBus
import com.welrerel.di.HasComponent
import com.welrerel.feature.notificationcenter.event.DeleteMessageEvent
import javax.inject.Inject
import kotlinx.android.synthetic.main.notificationcenteritemmenudialog_fragment.*

class NotificationCenterItemMenuDialogFragment : BaseBottomSheetDialogFragment<NotificationCenterItemMenuDialogContract.View2, NotificationCenterItemMenuDialogContract.Presenter, NotificationCenterItemMenuDialogViewState, NotificationCenterItemMenuDialogScreen>(), NotificationCenterItemMenuDialogContract.View2, HasComponent<NotificationCenterItemMenuDialogComponent> {
    companion object {
        /**
         * Stores the screen through the base class's setScreen; showDeleteDialog later reads its
         * messageId through the screen property.
         */
        fun newInstance(screen: NotificationCenterItemMenuDialogScreen): NotificationCenterItemMenuDialogFragment {
            return NotificationCenterItemMenuDialogFragment().apply {
                setScreen(screen)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.notificationcenteritemmenudialog_fragment

    // Holds the progress dialog opened on confirmation, so showUnsubscribeSuccess and
    // onDestroyView can dismiss it; it is null until a confirmation happens and again after
    // onDestroyView.
    private var dialog: Dialog? = null

    // Set by component.inject in onViewCreated; because the property is lateinit, reading it
    // before then throws.
    @Inject
    lateinit var eventBus: EventBus

    // Built once, on first access, from the application's component plus a fresh module; context!!
    // throws if the fragment is not attached when this is first read.
    override val component: NotificationCenterItemMenuDialogComponent by lazy {
        BaoMoiApplication.get(context!!)
                .appComponent.plus(NotificationCenterItemMenuDialogModule())
    }

    // The module's provider is unscoped, so each call here yields a new presenter instance.
    override fun createPresenter(context: Context?): NotificationCenterItemMenuDialogContract.Presenter = component.getPresenter()

    override fun createViewState(context: Context?): NotificationCenterItemMenuDialogViewState = NotificationCenterItemMenuDialogViewState()

    // The view-state class's fully qualified name serves as the key, so every instance of this
    // dialog uses the same key string.
    override val viewStateKey: String get() = NotificationCenterItemMenuDialogViewState::class.java.name

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection runs before the click listeners are set, so eventBus is ready before any
        // delete confirmation can post to it.
        component.inject(this)
        notificationcenteritemmenudialog_ll_unsub?.setOnClickListener {
            showUnsubscribeDialog()
        }
        notificationcenteritemmenudialog_ll_delete?.setOnClickListener {
            showDeleteDialog()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Dismisses a progress dialog that is still open when the view goes away, for example
        // while the unsubscribe timer is pending, and drops the reference so the dialog is not
        // kept past the view.
        dialog?.dismiss()
        dialog = null
        super.onDestroyView()
    }

    // themeConfig may be null, in which case density is null and each color helper is called on a
    // null receiver. Icons use the disabled color, labels the primary color and the root the
    // tertiary color.
    override fun renderTheme(themeConfig: ThemeConfig2?) {
        root?.setBackgroundColor(themeConfig?.density.baseColorTertiaryOf())
        notificationcenteritemmenudialog_iv_unsub?.setColorFilter(themeConfig?.density.baseColorDisabledOf())
        notificationcenteritemmenudialog_tv_unsub?.setTextColor(themeConfig?.density.baseColorPrimaryOf())
        notificationcenteritemmenudialog_iv_delete?.setColorFilter(themeConfig?.density.baseColorDisabledOf())
        notificationcenteritemmenudialog_tv_delete?.setTextColor(themeConfig?.density.baseColorPrimaryOf())
    }

    override fun showUnsubscribeSuccess() {
        // Closes the progress dialog, shows a short toast, then closes the sheet.
        // dismissAllowingStateLoss lets this succeed even after state has been saved, since the
        // call arrives from a timer rather than from a user action.
        dialog?.dismiss()
        Toast.makeText(context, R.string.notificationcenter_item_menu_dialog_unsub_success_message, Toast.LENGTH_SHORT).show()
        dismissAllowingStateLoss()
    }

    // Confirmation dialog; on confirm a progress dialog is shown and the presenter unsubscribes
    private fun showUnsubscribeDialog() {
        // getTheme returns null until a theme set has been loaded, so tooltip is nullable and
        // every color helper below may receive a null receiver.
        val tooltip = presenter.getTheme()?.tooltip
        com.afollestad.materialdialogs.MaterialDialog.Builder(context!!)
                .title(R.string.notificationcenter_item_menu_dialog_unsub_title)
                .titleColor(tooltip.statusPrimaryColorOf())
                .content(R.string.notificationcenter_item_menu_dialog_unsub_subtitle)
                .contentColor(tooltip.statusPrimaryColorOf())
                .positiveText(R.string.notificationcenter_item_menu_dialog_unsub_yes_button)
                .positiveColor(tooltip.statusAccentColorOf())
                .onPositive(com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback { _, _ ->
                    dialog = com.afollestad.materialdialogs.MaterialDialog.Builder(context!!)
                            .title(R.string.personal_option_dialog_delete_processing_message)
                            .titleColor(tooltip.statusPrimaryColorOf())
                            .progress(true, 0)
                            .backgroundColor(tooltip.statusSecondaryColorOf())
                            .show()
                    // The progress dialog stays open; it closes only when the presenter calls back
                    // showUnsubscribeSuccess, or when onDestroyView runs.
                    presenter.confirmUnsubscribe()
                })
                .negativeText(R.string.notificationcenter_item_menu_dialog_unsub_no_button)
                .negativeColor(tooltip.statusAccentColorOf())
                .backgroundColor(tooltip.statusSecondaryColorOf())
                .show()
    }

    // Confirmation dialog; on confirm a delete event for this message is sent and the dialogs close
    private fun showDeleteDialog() {
        // Uses the same dialog layout and theme lookup as the unsubscribe flow; only the strings
        // and the confirm action differ.
        val tooltip = presenter.getTheme()?.tooltip
        com.afollestad.materialdialogs.MaterialDialog.Builder(context!!)
                .title(R.string.notificationcenter_item_menu_dialog_delete_title)
                .titleColor(tooltip.statusPrimaryColorOf())
                .content(R.string.notificationcenter_item_menu_dialog_delete_subtitle)
                .contentColor(tooltip.statusPrimaryColorOf())
                .positiveText(R.string.notificationcenter_item_menu_dialog_delete_yes_button)
                .positiveColor(tooltip.statusAccentColorOf())
                .onPositive(com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback { _, _ ->
                    dialog = com.afollestad.materialdialogs.MaterialDialog.Builder(context!!)
                            .title(R.string.personal_option_dialog_delete_processing_message)
                            .titleColor(tooltip.statusPrimaryColorOf())
                            .progress(true, 0)
                            .backgroundColor(tooltip.statusSecondaryColorOf())
                            .show()

                    // The actual removal is left to whatever listens for DeleteMessageEvent; this
                    // sheet passes only the screen's messageId and null.
                    eventBus.post(DeleteMessageEvent(screen.messageId, null))
                    dialog?.dismiss()
                    // The progress dialog and the sheet both close in the same callback, right
                    // after the post returns.
                    dismissAllowingStateLoss()
                })
                .negativeText(R.string.notificationcenter_item_menu_dialog_delete_no_button)
                .negativeColor(tooltip.statusAccentColorOf())
                .backgroundColor(tooltip.statusSecondaryColorOf())
                .show()
    }
}
