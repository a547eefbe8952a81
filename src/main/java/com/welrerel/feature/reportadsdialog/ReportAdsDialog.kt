/*
 * Shows a dialog where the user picks one or more reasons for reporting an ad and sends them to a
 * listener. The screen passed to newInstance supplies the title, avatar, message, id and feedback
 * entities, and onViewCreated turns each entity into a checkable option view tagged with that
 * entity. Clicks go through toggleOption, which keeps selectedOptions and the send button's
 * checked state in step, and submitFeedback reads that checked state before passing the chosen ids
 * on. The presenter, built from the lazily created component, calls showFeedback to colour the
 * title icon, send button and options from the theme.
 */
package com.welrerel.feature.reportadsdialog

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView

import com.dorrivo.feedback.ZAdsFeedbackEntity
import com.bumptech.glide.Glide
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.fragment.BaseMvpDialogFragment
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.uncheckedTextColor
import com.welrerel.app.view.AdjustPaddingTextView
import com.welrerel.app.view.BetterTextView
import com.welrerel.app.view.CheckedFrameLayout
import com.welrerel.app.view.FlowLayout
import com.welrerel.device.util.DimensionUtil
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import com.welrerel.di.HasComponent
import com.makeramen.roundedimageview.RoundedImageView

class ReportAdsDialog : BaseMvpDialogFragment<ReportAdsDialogContract.View, ReportAdsDialogContract.Presenter, ReportAdsDialogViewState, ReportAdsDialogScreen>(), ReportAdsDialogContract.View, HasComponent<ReportAdsDialogPresenterProvider> {

    companion object ReportAdsDialogCreator {
        /**
         * The screen is set before the dialog is returned, so it is in place when onViewCreated
         * reads it.
         */
        fun newInstance(screen: ReportAdsDialogScreen): ReportAdsDialog {
            val dialog = ReportAdsDialog()
            dialog.setScreen(screen)
            return dialog
        }

        /** The list screens' name for [newInstance]. */
        fun create(screen: ReportAdsDialogScreen) = newInstance(screen)
    }

    override fun getLayoutId() = R.layout.reportadsdialog_fragment

    /**
     * Entities whose option views are checked, in the order they were checked; their ids become
     * the list passed to onSubmit, and whether the list is empty drives the send button and
     * cancelability.
     */
    private val selectedOptions = ArrayList<ZAdsFeedbackEntity> ()

    /**
     * Built on first use from the application component; because of context!! it must first be
     * read while the fragment is attached.
     */
    override val component: ReportAdsDialogPresenterProvider by lazy {
        val app = BaoMoiApplication.get(context!!)
        app.appComponent.plus(ReportAdsPresenterFactory())
    }

    override fun createPresenter(context: Context?): ReportAdsDialogContract.Presenter = component.getPresenter()

    override fun createViewState(context: Context?) = ReportAdsDialogViewState()

    /**
     * The key is a constant class name, so every instance of this dialog stores its view state
     * under the same key.
     */
    override val viewStateKey: String get() = ReportAdsDialogViewState::class.java.name


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Window features must be requested before any content is added to the window, which is
        // why this happens right after the dialog is created.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setBackgroundDrawableResource(R.drawable.usercontent_sync_bg)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        getView()?.findViewById<BetterTextView?>(R.id.report_ads_tv_title)?.text = screen.title

        val appComponent = ComponentResolver.resolveComponent(context?.applicationContext, AppComponent::class.java)

        // An empty avatar string shows the default avatar; otherwise Glide loads it, showing the
        // placeholder until it arrives and scaling it with centerInside.
        if (screen.avatar.isEmpty()) {
            getView()?.findViewById<RoundedImageView?>(R.id.report_ads_iv_avatar)?.setImageDrawable(appComponent.defaultAvatar())
        } else {
            Glide.with(this)
                    .load(screen.avatar)
                    .apply(com.bumptech.glide.request.RequestOptions().placeholder(appComponent.avatarPlaceholder()).centerInside())
                    .into(getView()?.findViewById<RoundedImageView>(R.id.report_ads_iv_avatar)!!)
        }

        getView()?.findViewById<AdjustPaddingTextView?>(R.id.report_ads_tv_message)?.text = screen.message
        // Clearing first leaves the FlowLayout with exactly one child per feedback entity, which
        // is what the index loop in showFeedback walks over.
        getView()?.findViewById<FlowLayout?>(R.id.report_ads_fl_option)?.removeAllViews()

        screen.feedbackEntities.forEach {
            // Inflated against the FlowLayout so it gets that parent's layout params, but not
            // attached, since addView below adds it; the cast fails if the item layout's root is
            // not a TextView.
            val view = LayoutInflater.from(context)
                    .inflate(R.layout.dialog_report_item_option,
                            getView()?.findViewById<FlowLayout>(R.id.report_ads_fl_option), false) as TextView

            view.text = it.content
            // The tag carries the entity itself, so toggleOption can recover it from the clicked
            // view.
            view.tag = it

            view.setOnClickListener(::toggleOption)

            getView()?.findViewById<FlowLayout?>(R.id.report_ads_fl_option)?.addView(view)
        }

        getView()?.findViewById<CheckedFrameLayout>(R.id.report_ads_fl_send)?.setOnClickListener { submitFeedback() }

        getView()?.findViewById<ImageView?>(R.id.report_ads_iv_cancel)?.setOnClickListener { dismissAllowingStateLoss() }

        // The options are added before the base call, and showFeedback only styles option views
        // that exist at the moment it runs.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun showFeedback(themeConfig: ThemeConfig2?) {

        // SRC_IN keeps the icon's shape and replaces its colours with the theme colour.
        val iconStateDrawable =
            context?.getDrawable(R.drawable.all_popup_report_icon_normal)?.apply {
                setColorFilter(
                    uncheckedTextColor(themeConfig),
                    PorterDuff.Mode.SRC_IN
                )
            }

        getView()?.findViewById<BetterTextView?>(R.id.report_ads_tv_title1)
            ?.setCompoundDrawablesWithIntrinsicBounds(iconStateDrawable, null, null, null)

        val sendStation = StateListDrawable()

        val selected = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(uncheckedTextColor(themeConfig))
            cornerRadius = DimensionUtil.dpToPx(context!!, 4f)
        }

        // A StateListDrawable uses the first state that matches, so the checked state must be
        // added before the empty set, which matches every state.
        sendStation.addState(intArrayOf(android.R.attr.state_checked), selected)

        val normal = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(0xffb9b8bd.toInt())
            cornerRadius = DimensionUtil.dpToPx(context!!, 4f)
        }

        sendStation.addState(intArrayOf(), normal)

        getView()?.findViewById<CheckedFrameLayout?>(R.id.report_ads_fl_send)?.background = sendStation


        // Zero when the FlowLayout cannot be found, which leaves the loop below with nothing to
        // do.
        val optionsSize = getView()?.findViewById<FlowLayout?>(R.id.report_ads_fl_option)?.childCount ?: 0

        val csl = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()),
            intArrayOf(
                uncheckedTextColor(themeConfig),
                0xff848485.toInt())
        )

        // With three options the range is 0..2; with none it is 0..-1, which is empty.
        for (index in (0..(optionsSize - 1))) {

            // New drawables are built for each child because a drawable holds its own state, while
            // the immutable ColorStateList above is shared by all options.
            val backgroundStation = StateListDrawable()

            val background1 = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = DimensionUtil.dpToPx(context!!, 4f)
                // The pixel width from dpToPx is truncated to a whole number by toInt.
                setStroke(DimensionUtil.dpToPx(context!!, 0.5f).toInt(),
                        uncheckedTextColor(themeConfig))
            }

            backgroundStation.addState(intArrayOf(android.R.attr.state_checked), background1)

            val background2 = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = DimensionUtil.dpToPx(context!!, 4f)
                setStroke(DimensionUtil.dpToPx(context!!, 0.5f).toInt(),
                        0xffc9c9c9.toInt())
            }

            backgroundStation.addState(intArrayOf(), background2)

            val iconStation = StateListDrawable()

            val icon1 = context?.getDrawable(R.drawable.home_added_option_report_icon_normal)?.apply {
                setColorFilter(uncheckedTextColor(themeConfig),
                        PorterDuff.Mode.SRC_IN)
            }

            iconStation.addState(intArrayOf(android.R.attr.state_checked), icon1)

            val icon2 = context?.getDrawable(R.drawable.home_add_option_report_icon_normal)

            iconStation.addState(intArrayOf(), icon2)


            // as? skips any child that is not a TextView instead of throwing.
            val view = getView()?.findViewById<FlowLayout?>(R.id.report_ads_fl_option)?.getChildAt(index) as? TextView

            view?.setTextColor(csl)

            view?.background = backgroundStation

            view?.setCompoundDrawablesWithIntrinsicBounds(iconStation, null, null, null)

        }
    }


    /**
     * The parent fragment is asked first, then the context; when neither implements the listener,
     * the result is null.
     */
    private fun getListener() = parentFragment as? ReportAdsDialogListener ?: context as? ReportAdsDialogListener

    /**
     * Only CheckedTextView options respond: the check flips first, and then the entity stored in
     * the tag is added or removed, so the list follows the checked views.
     */
    private fun toggleOption(view: View?) {
        (view as? CheckedTextView)?.apply {
            isChecked = !isChecked
            if (isChecked) {
                selectedOptions.add(tag as ZAdsFeedbackEntity)
            } else
            {
                selectedOptions.remove(tag as ZAdsFeedbackEntity)
            }
            // The send button is checked exactly when at least one option is selected, and
            // submitFeedback relies on that.
            getView()?.findViewById<CheckedFrameLayout?>(R.id.report_ads_fl_send)?.isChecked = !selectedOptions.isEmpty()
            // Once an option is picked, the dialog can only be closed by sending or the cancel button
            isCancelable = selectedOptions.isEmpty()
        }
    }

    private fun submitFeedback() {

        // If the send button cannot be found, the check passes and submission goes ahead.
        val isEnabled = getView()?.findViewById<CheckedFrameLayout?>(R.id.report_ads_fl_send)?.isChecked ?: true
        if (isEnabled.not()) return

        // Without a listener nothing is reported, but the dialog still closes.
        getListener()?.onSubmit(screen.id, selectedOptions.map { it.id })
        dismissAllowingStateLoss()
    }

    /**
     * Implemented by the parent fragment or host context to receive the screen id and the ids of
     * the chosen entities.
     */
    interface ReportAdsDialogListener {
        fun onSubmit(id: String, entityIds: List<Int>)
    }
}
