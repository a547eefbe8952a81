/*
 * Shows a dialog that collects the user's gender and birth year. The fragment gets its component
 * lazily, attaches itself through it in onViewCreated, and takes its presenter from it. The
 * presenter then supplies category colors, banner text and any stored gender and year through the
 * view methods. Choosing a year writes it into the presenter at once. Confirm shows a progress
 * dialog and calls setGender, and both onSubmitSuccess and showUpdateError close that progress
 * dialog.
 */
package com.welrerel.feature.injection

import com.welrerel.app.screen.Screen
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.fragment.BaseMvpDialogFragment
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.statusAccentColorOf
import com.welrerel.app.theme.statusPrimaryColorOf
import com.welrerel.app.theme.statusSecondaryColorOf
import com.welrerel.app.wheelViewLib.adapter.ContextWheelAdapter
import com.welrerel.app.wheelViewLib.widget.WheelView
import com.welrerel.di.HasComponent
import com.welrerel.device.util.DimensionUtil
import com.welrerel.repository.model.PersonalBanner
import kotlinx.android.synthetic.main.personaldialog_fragment.*
import dagger.Lazy
import java.util.Calendar
import javax.inject.Inject
import com.welrerel.app.theme.uncheckedTextColor

class PersonalDialog : BaseMvpDialogFragment<PersonalContract.PersonalView, PersonalContract.PersonalPresenter, PersonalizationModel, Screen>(), HasComponent<PersonalComponent>, PersonalContract.PersonalView

{

    // Set by submitInfo and dismissed by either submit outcome; it is null until the first submit.
    private var progressDialog: Dialog? = null

    // Resolved on first access, which needs an attached context because of the non-null assertion;
    // both createPresenter and onViewCreated read it.
    override val component: PersonalComponent by lazy {
        BaoMoiApplication.get(context!!).appComponent
                .personalComponent(PersonalDialogModule())
    }

    // The logger is resolved through Lazy, and its only get call is in onSubmitSuccess.
    @Inject
    lateinit var _LogManager: Lazy<EventLogger>

    // A parent fragment that implements the listener wins over the host context; when neither
    // does, this returns null and nobody is told of the save.
    private fun getSubmitListener(): SubmitListener? {
        return parentFragment as? SubmitListener ?: context as? SubmitListener
    }

    interface SubmitListener {
        fun onPersonalInfoSaved()
    }

    companion object {
        fun newInstance() : PersonalDialog {
            return PersonalDialog()
        }
    }

    override fun getLayoutId(): Int = R.layout.personaldialog_fragment

    override fun createPresenter(context: Context?): PersonalContract.PersonalPresenter = component.getPresenter()

    override fun createViewState(context: Context?) = PersonalizationModel()

    override val viewStateKey: String get() {
        return PersonalizationModel::class.java.name
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Title removal is requested on the newly built dialog before content is set, since
            // window features can't be requested after that.
            window.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        component.attachView(this)
        personal_iv_close?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // The two gender labels act as a pair: each click checks one and unchecks the other.
        personal_tv_man?.setOnClickListener {
            personal_tv_man?.isChecked = true
            personal_tv_woman?.isChecked = false
        }
        personal_tv_woman?.setOnClickListener {
            personal_tv_man?.isChecked = false
            personal_tv_woman?.isChecked = true
        }
        personal_ll_year?.setOnClickListener {
            openYearPicker()
        }
        personal_fl_confirm?.setOnClickListener {
            submitInfo()
        }

        super.onViewCreated(view, savedInstanceState)
    }

    override fun showCategory(category: ThemeConfig2) {
        personal_fl_confirm?.background = StateListDrawable().apply {
            // The checked state uses the category's color and every other state is grey, both with
            // 4dp corners; a chosen year switches confirm to checked.
            addState(intArrayOf(android.R.attr.state_checked), GradientDrawable().apply {shape = GradientDrawable.RECTANGLE; setColor(uncheckedTextColor(category))
                cornerRadius = DimensionUtil.dpToPx(context!!, 4f)
            })
            addState(intArrayOf(), GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE; setColor(0xFFB9B9BC.toInt()); cornerRadius = DimensionUtil.dpToPx(context!!, 4f)
            })
        }
    }


    override fun showBanner(banner: PersonalBanner?) {
        banner?.popupMessage?.let { personal_tv_message?.text = it }
        banner?.popupButton?.let { personal_tv_confirm?.text = it }
    }

    // Gender code 1 checks the man label and 2 the woman label, any other code unchecks both, and
    // null leaves both as they are.
    override fun showUserInfo(gender: Int?, year: Int?) {
        gender?.let {
            personal_tv_man?.isChecked = it == 1
            personal_tv_woman?.isChecked = it == 2
        }
        year?.let {
            personal_tv_year?.text = it.toString()
            personal_fl_confirm?.isChecked = true
        }
    }

    override fun onSubmitSuccess() {
        // Both dialogs close before the listener is notified and the event is logged.
        progressDialog?.dismiss()
        dismissAllowingStateLoss()
        getSubmitListener()?.onPersonalInfoSaved()
        _LogManager.get().logEventRes(R.string.logPersonalizationSubmitInfo)
    }

    override fun showUpdateError() {
        progressDialog?.dismiss()
        Toast.makeText(context, getString(R.string.personal_dialog_update_fail_message), Toast.LENGTH_SHORT).show()
    }

    // The wheel rows are the years from 1900 to the current year, so a row's position equals the
    // year minus 1900.
    private fun openYearPicker() {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_year_picker, null)
        val wheelYearPicker = view.findViewById<WheelView>(R.id.simple_wheelview)
        wheelYearPicker.setWheelAdapter(ContextWheelAdapter(context))
        wheelYearPicker.setWheelSize(5)
        wheelYearPicker.setWheelData(yearRange(1900, year))
        wheelYearPicker.setSkin(WheelView.Skin.None)
        val currentYear = presenter.getBirthYear() ?: 1990
        // Example: a stored 1985 selects position 85; with no stored year the wheel starts on
        // 1990, position 90.
        wheelYearPicker.setSelectionFromTop(currentYear - 1900, 0)
        wheelYearPicker.setStyle(WheelView.Style().apply {
            textColorNormal = 0xFFCCCCCC.toInt()
            textColorSelected = 0xFF000000.toInt()
            dividerWidth = 0
        })
        val category = presenter.getCategory()
       val cs =  category?.tooltip
        MaterialDialog.Builder(context!!)
            .customView(view, false).positiveText(R.string.personal_dialog_year_yes_button).positiveColor(cs.statusAccentColorOf()).onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                presenter.setBirthYear(1900 + wheelYearPicker.getCurrentPosition())
                personal_tv_year?.text = presenter.getBirthYear().toString()
                personal_fl_confirm?.isChecked = true
            }).negativeText(R.string.share_cancel_button).negativeColor(cs.statusAccentColorOf()).backgroundColor(cs.statusSecondaryColorOf()).show()
    }

    private fun submitInfo() {
        // The presenter sends nothing without a year (confirm stays grey until one is chosen): ask for it first.
        if (presenter.getBirthYear() == null) return openYearPicker()
        val category = presenter.getCategory()
       val cs =  category?.tooltip
        progressDialog = MaterialDialog.Builder(context!!).title(R.string.personal_dialog_update_processing_message).titleColor(cs.statusPrimaryColorOf()).progress(true, 0).backgroundColor(cs.statusSecondaryColorOf()).show()
        // A checked woman label sends 2; otherwise 1 is sent, even when neither label is checked.
        presenter.setGender(if (personal_tv_woman?.isChecked == true) 2 else 1)
    }

    // Both ends are inclusive: yearRange(1900, 1902) gives "1900", "1901", "1902", and a start
    // above the end gives an empty list.
    private fun yearRange(from: Int, to: Int): ArrayList<String> {
        val list = arrayListOf<String>()
        for (i in from..to) {
            list.add(i.toString())
        }
        return list
    }
}
