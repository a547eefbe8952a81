/*
 * Shows a dialog in which the user ticks one or more feedback reasons for a piece of content and
 * sends them. In onViewCreated, injection runs first, then throttled click streams are wired for
 * cancel and send, and the avatar is loaded. The contract's View2 overrides fill the rest:
 * showSettings applies theme colours, showFeedbackReasons inflates one checkable option per
 * reason, and setSubmitEnabled and onFeedbackSent react to the send result. Taps on the options
 * accumulate in selectedReasons, which submitFeedback hands to the presenter. The click
 * subscriptions live only between onViewCreated and onDestroyView.
 */
package com.welrerel.feature.feedbackdialog

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.CheckedTextView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.event.ContentIdEvent
import com.welrerel.app.fragment.BaseMvpDialogFragment
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.device.util.DimensionUtil
import com.welrerel.di.HasComponent
import com.welrerel.repository.model.FeedbackReason
import com.welrerel.repository.model.setting.HideSetting
import com.welrerel.repository.model.setting.getPopupHideArticleMsg
import com.welrerel.app.scheduling.SchedulerFactory
import com.jakewharton.rxbinding2.view.RxView
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.feedbackdialog_fragment.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import com.welrerel.app.theme.uncheckedTextColor

class FeedbackDialog : BaseMvpDialogFragment<FeedbackDialogContract.View2, FeedbackDialogContract.Presenter, FeedbackDialogState, FeedbackDialogScreen>(), HasComponent<FeedbackDialogComponent>, FeedbackDialogContract.View2 {

    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory
    @Inject
    lateinit var _LogManager: Lazy<EventLogger>
    @Inject
    lateinit var _Bus: Lazy<EventBus>
    @Inject
    lateinit var _PlaceholderImage: Drawable
    @Inject
    lateinit var _PlaceholderNoImage: Drawable

    private var disposables: CompositeDisposable? = null
    private val selectedReasons = ArrayList<FeedbackReason>()
    /**
     * Built on first access from the application component, so it needs an attached context;
     * createPresenter and onViewCreated both go through it.
     */
    override val component: FeedbackDialogComponent by lazy {
        BaoMoiApplication.get(context!!)
            .appComponent
            .plus(FeedbackPresenterProvider())
    }

    override fun createPresenter(context: Context?): FeedbackDialogContract.Presenter {
        return component.presenter()
    }

    override val viewStateKey: String get() = FeedbackDialogState::class.java.name

    override fun createViewState(context: Context?): FeedbackDialogState {
        return FeedbackDialogState(screen)
    }

    /**
     * requestFeature has to run before the dialog's content is set, so it is applied right after
     * super creates the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setBackgroundDrawableResource(R.drawable.usercontent_sync_bg)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection must come before the lines below, which read _SchedulerFactory and the
        // placeholder drawables.
        component.bind(this)
        feedback_tv_title?.text = screen.title
        disposables = CompositeDisposable()
        feedback_iv_cancel?.let {
            // throttleFirst passes the first tap and drops any further taps within 500 ms, so a
            // double tap dismisses only once.
            disposables?.add(RxView.clicks(it)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(_SchedulerFactory.computationScheduler())
                .subscribe(Consumer {
                    dismissAllowingStateLoss()
                }, ErrorConsumer()))
        }
        feedback_tv_send?.let {
            // The same 500 ms throttle keeps a double tap on send from calling submitFeedback
            // twice.
            disposables?.add(RxView.clicks(it)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(_SchedulerFactory.computationScheduler())
                .subscribe(Consumer {
                    submitFeedback()
                }, ErrorConsumer()))
        }
        // The screen's subtitle serves as the avatar image source; a null or empty value shows the
        // no-image placeholder instead of starting a Glide load.
        if (screen.subtitle.isNullOrEmpty()) {
            feedback_iv_avatar?.setImageDrawable(_PlaceholderNoImage)
        } else {
            val requestOptions = RequestOptions()
                .placeholder(_PlaceholderImage)
                .dontAnimate()
            Glide.with(this)
                .load(screen.subtitle)
                .apply(requestOptions)
                .into(feedback_iv_avatar)
        }
        // The base class is called last, after the listeners and the avatar are set up.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun showSettings(theme: ThemeConfig2) {
        feedback_pv_loading?.setStrokeColor(uncheckedTextColor(theme))
        feedback_pv_sending?.setStrokeColor(uncheckedTextColor(theme))

        val titleDrawable = context?.getDrawable(R.drawable.all_popup_report_icon_normal)
        titleDrawable?.setColorFilter(uncheckedTextColor(theme), PorterDuff.Mode.SRC_IN)
        feedback_tv_title1.setCompoundDrawablesWithIntrinsicBounds(titleDrawable, null, null, null)
        val sendButtonBackground = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(uncheckedTextColor(theme))
            cornerRadius = DimensionUtil.dpToPx(context!!, 4f)
        }
        feedback_tv_send?.background = sendButtonBackground
        // The option colours also depend on the theme, so options that already exist are restyled
        // here.
        styleReasonOptions()
    }

    override fun showFeedbackReasons(hideSetting: HideSetting, reasons: List<FeedbackReason>) {
        feedback_pv_loading?.visibility = View.GONE
        feedback_ll_container?.visibility = View.VISIBLE
        feedback_tv_message?.text = hideSetting.getPopupHideArticleMsg()
        // Old options are cleared first, so a repeated call replaces the list instead of appending
        // to it.
        feedback_fl_option?.removeAllViews()
        reasons.forEach { reason ->
            (LayoutInflater.from(context).inflate(R.layout.dialog_report_item_option,
                feedback_fl_option,
                false) as TextView).apply {
                text = reason.content
                // The tag carries the reason, so toggleReason can recover it from the clicked
                // view.
                tag = reason
                setOnClickListener {
                    toggleReason(it)
                }
                feedback_fl_option?.addView(this)
            }
        }
        // Styling runs after every option has been added, because styleReasonOptions only walks
        // the container's current children.
        styleReasonOptions()
    }

    private fun styleReasonOptions() {
        val count = feedback_fl_option?.childCount ?: 0
        // A ColorStateList uses the first matching state set, and the empty set matches any state,
        // so it has to come last. Checked options get the theme colour and all others fixed grey.
        val textColor = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            ),
            intArrayOf(
                uncheckedTextColor(presenter.settings),
                0xFF848485.toInt()
            )
        )

        // Each option gets its own background and icon drawables, with a 4 dp corner and a 0.5 dp
        // stroke in the theme colour when checked or light grey otherwise.
        for (i in 0 until count) {
            val option = feedback_fl_option?.getChildAt(i) as? TextView
            option?.setTextColor(textColor)
            val stateListDrawable = StateListDrawable()
            val gradientDrawable4Checked = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = DimensionUtil.dpToPx(context!!, 4f)
                setStroke(DimensionUtil.dpToPx(context!!, 0.5f).toInt(), uncheckedTextColor(presenter.settings))
            }
            stateListDrawable.addState(intArrayOf(android.R.attr.state_checked), gradientDrawable4Checked)
            val gradientDrawable4UnChecked = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = DimensionUtil.dpToPx(context!!, 4f)
                setStroke(DimensionUtil.dpToPx(context!!, 0.5f).toInt(), 0xFFC9C9C9.toInt())
            }
            // Added after the checked state for the same first-match reason; added first, it would
            // hide the checked look.
            stateListDrawable.addState(intArrayOf(), gradientDrawable4UnChecked)
            val checkedDrawable = StateListDrawable()
            // The checked icon is tinted with the theme colour, while the unchecked icon keeps its
            // own colours.
            checkedDrawable.addState(intArrayOf(android.R.attr.state_checked), context?.getDrawable(R.drawable.home_added_option_report_icon_normal)?.apply {
                setColorFilter(uncheckedTextColor(presenter.settings), PorterDuff.Mode.SRC_IN)
            })
            checkedDrawable.addState(intArrayOf(), context?.getDrawable(R.drawable.home_add_option_report_icon_normal))

            option?.background = stateListDrawable
            option?.setCompoundDrawablesWithIntrinsicBounds(checkedDrawable, null, null, null)
        }
    }

    /**
     * true shows the error text and brings back the send button in place of the spinner; false
     * only hides the error and leaves the send and spinner views as they are.
     */
    override fun setSubmitEnabled(enable: Boolean) {
        feedback_tv_error?.visibility = if (enable) View.VISIBLE else View.GONE
        if (enable) {
            feedback_tv_send?.visibility = View.VISIBLE
            feedback_pv_sending?.visibility = View.GONE
        }
    }

    override fun onFeedbackSent() {
        Toast.makeText(context, R.string.msgFeedbackSuccess, Toast.LENGTH_SHORT).show()
        // Posts the screen's contentId on the event bus before closing the dialog.
        _Bus.get().post(ContentIdEvent(screen.contentId))
        dismissAllowingStateLoss()
    }

    /**
     * Only CheckedTextView options react; any other view is ignored. For example, ticking A and
     * then B gives [A, B], and unticking A leaves [B], so the dialog stays non-cancelable until
     * the list is empty again.
     */
    private fun toggleReason(view: View) {
        (view as? CheckedTextView)?.let {
            it.isChecked = !it.isChecked
            if (it.isChecked) {
                selectedReasons.add(it.tag as FeedbackReason)
            } else {
                selectedReasons.remove(it.tag as FeedbackReason)
            }
            // Only cancelable while no reason is selected
            isCancelable = selectedReasons.isEmpty()
        }
    }

    /**
     * Swaps the send button for the spinner, then passes the live selectedReasons list to the
     * presenter and logs the submit event.
     */
    private fun submitFeedback() {
        feedback_tv_send?.visibility = View.GONE
        feedback_pv_sending?.visibility = View.VISIBLE
        presenter.loadFeedbackReasons(selectedReasons)
        _LogManager.get().logEventRes(R.string.logSubmitHideContent)
    }

    override fun onDestroyView() {
        // Disposing here stops click events once the view is gone, and the null lets a later
        // onViewCreated start a fresh container.
        disposables?.dispose()
        disposables = null
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.feedbackdialog_fragment
    }

    companion object {
        /**
         * The screen is set before the dialog is shown, because onViewCreated and createViewState
         * read it.
         */
        fun newInstance(screen: FeedbackDialogScreen): FeedbackDialog {
            val dialog = FeedbackDialog()
            dialog.setScreen(screen)
            return dialog
        }
    }
}
