/*
 * The activity shows a report dialog for an article, video or comment, as given by the screen it
 * was launched with. The user ticks reasons or types free text, and the chosen reasons go to the
 * presenter. onCreate fills the header for the screen type and wires click and text streams into
 * one CompositeDisposable, which onDestroy releases. The view-contract overrides below apply the
 * theme, build the reason options, and handle loading and success. The send button's checked state
 * is the shared flag for "something to send": updateSendButtonState writes it, and the outside-tap
 * handler and submitReport read it.
 */
package com.welrerel.feature.reportdialog

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.drawable.TransparentDrawable
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.util.DimensionUtil
import com.welrerel.di.HasComponent
import com.welrerel.mvp.MvpState
import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.ReportReason
import com.welrerel.repository.model.setting.ReportSetting
import com.welrerel.repository.model.setting.getReportArticleReasons
import com.welrerel.repository.model.setting.getReportCommentReasons
import com.welrerel.repository.model.setting.getReportVideoReasons
import com.welrerel.app.scheduling.SchedulerFactory
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView

import dagger.Lazy

import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.android.synthetic.main.reportdialog_activity.*
import com.welrerel.app.theme.checkTint
import com.welrerel.app.theme.checkTintMuted
import com.welrerel.app.theme.uncheckedTextColor

/**
 * Exposes its dependency component through HasComponent. The same lazily built component supplies
 * the presenter and injects the fields below.
 */
class ReportDialogActivity : BaseMvpActivity<ReportDialogContract.ReportDialogView, ReportDialogContract.ReportDialogPresenter, ReportDialogModel, ReportDialogScreen>(), HasComponent<ReportDialogComponent>, ReportDialogContract.ReportDialogView {
    companion object {
        /**
         * The screen is stored in the intent through putScreen, which is how the activity's
         * `screen` property holds the report type, message and extra info later.
         */
        fun createIntent(context: Context, screen: ReportDialogScreen): Intent {
            return Intent(context, ReportDialogActivity::class.java).apply {
                BaseMvpActivity.putScreen(this, screen)
            }
        }
    }

    /**
     * Supplies the scheduler that every click and text stream in onCreate observes on.
     */
    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory
    /**
     * Wrapped in Lazy, so the logger is only resolved when get() is called, which happens in
     * submitReport.
     */
    @Inject
    lateinit var _LogManager: Lazy<EventLogger>

    /**
     * Shown in the avatar view while Glide loads a non-empty extraTag.
     */
    @Inject
    lateinit var _PlaceholderImage: Drawable

    /**
     * Shown in the avatar view when extraTag is null or empty.
     */
    @Inject
    lateinit var _PlaceholderNoImage: Drawable

    /**
     * Created in onCreate and disposed in onDestroy. Every subscription is added through ?., so
     * nothing is tracked before onCreate runs.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * Built once on first access, so createPresenter and the inject call in onCreate use the same
     * subcomponent.
     */
    override val component: ReportDialogComponent by lazy { BaoMoiApplication.get(this).appComponent.plus(ReportDialogModule()) }

    override fun getLayoutResId(): Int {
        return R.layout.reportdialog_activity
    }

    override fun createPresenter(context: Context): ReportDialogContract.ReportDialogPresenter {
        return buildComponent(context)
    }

    fun buildComponent(context: Context): ReportDialogContract.ReportDialogPresenter {
        return component.presenter
    }

    /**
     * The view state is built from the launch screen and stored under the class-name key below.
     */
    override fun createViewState(context: Context): ReportDialogModel {
        return ReportDialogModel(screen)
    }

    override val viewStateKey: String get() {
        return ReportDialogModel::class.java.name
    }

    /**
     * The window background is replaced before super.onCreate inflates the layout, so only the
     * layout's own views are drawn over what lies behind.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        window.setBackgroundDrawable(TransparentDrawable())
        super.onCreate(savedInstanceState)

        // Injection runs after super.onCreate but before the placeholders and scheduler are used
        // further down. The presenter comes from component.presenter, not from an injected field.
        component.inject(this)
        // The branches cover every type. VIDEO and VIDEODETAILV2 also reveal the content block,
        // showing extraInfo as a second title and extraTag as the avatar.
        when (screen.type) {
            ReportDialogScreen.ReportType.ARTICLE -> {
                report_tv_title?.setText(R.string.report_article_video_title)
            }

            ReportDialogScreen.ReportType.VIDEO,
            ReportDialogScreen.ReportType.VIDEODETAILV2-> {
                report_tv_title?.setText(R.string.report_article_video_title)
                report_fl_content?.visibility = View.VISIBLE

                report_tv_title1?.text = screen.extraInfo

                val tag = screen.extraTag
                // extraTag is passed to Glide as the image source. dontAnimate skips the
                // cross-fade from the placeholder.
                if (tag.isNullOrEmpty()) {
                    report_iv_avatar?.setImageDrawable(_PlaceholderNoImage)
                } else {
                    Glide.with(this)
                            .load(screen.extraTag)
                            .apply(RequestOptions().placeholder(_PlaceholderImage).dontAnimate())
                            .into(report_iv_avatar)
                }
            }
            ReportDialogScreen.ReportType.COMMENT -> {
                report_tv_title?.setText(R.string.report_comment_title)
            }
        }

        report_tv_message?.setText(screen.message)
        // The hide-this-content row is offered for articles only.
        report_fl_hide?.visibility = if (screen.type == ReportDialogScreen.ReportType.ARTICLE) View.VISIBLE else View.GONE
        disposables = CompositeDisposable()
        // distinctUntilChanged means the send state is recomputed only when the text flips between
        // empty and non-empty. For example, typing "a" then "ab" triggers one update, not two.
        report_et_input?.let { editText ->
            disposables?.add(
                    RxTextView.textChanges(editText)
                            .map(TextNotEmptyMapper)
                            .distinctUntilChanged()
                            .observeOn(_SchedulerFactory.computationScheduler())
                            .subscribe({ updateSendButtonState() }, ErrorConsumer())
            )
        }
        // A tap outside the dialog body closes it only while the send button is unchecked. Once a
        // reason is ticked or text is typed, outside taps are ignored. throttleFirst counts
        // repeated taps within 500 ms as one.
        report_fl_root?.let { rootView ->
            disposables?.add(
                    RxView.clicks(rootView)
                            .throttleFirst(500L, TimeUnit.MILLISECONDS)
                            .observeOn(_SchedulerFactory.computationScheduler())
                            .subscribe({
                                report_fl_send?.let {
                                    if (!it.isChecked) finish()
                                }
                            }, ErrorConsumer())
            )
        }
        // consume clicks on the dialog body so they don't reach the root, which closes the dialog
        report_ll_container?.let { ll_container ->
            disposables?.add(
                    RxView.clicks(ll_container).throttleFirst(500L, TimeUnit.MILLISECONDS)
                            .observeOn(_SchedulerFactory.computationScheduler())
                            .subscribe(NoOpConsumer, ErrorConsumer())
            )
        }
        // The cancel icon closes the dialog whatever has been selected.
        report_iv_cancel?.let { imageView ->
            disposables?.add(
                    RxView.clicks(imageView).throttleFirst(500L, TimeUnit.MILLISECONDS)
                            .observeOn(_SchedulerFactory.computationScheduler())
                            .subscribe({ finish() }, ErrorConsumer())
            )
        }
        // The whole row flips the switch. The switch's value is read later by submitReport as the
        // hide flag.
        report_fl_hide?.let { hide_button ->
            disposables?.add(
                    RxView.clicks(hide_button).throttleFirst(500L, TimeUnit.MILLISECONDS)
                            .observeOn(_SchedulerFactory.computationScheduler())
                            .subscribe({
                                report_sc_hide?.let {
                                    it.isChecked = !it.isChecked
                                }
                            }, ErrorConsumer())
            )
        }
        // Every send tap goes through submitReport, which itself ignores taps while the button is
        // unchecked.
        report_fl_send?.let { fl_send ->
            disposables?.add(
                    RxView.clicks(fl_send).throttleFirst(500L, TimeUnit.MILLISECONDS)
                            .observeOn(_SchedulerFactory.computationScheduler())
                            .subscribe({ submitReport() }, ErrorConsumer())
            )
        }
    }

    override fun onDestroy() {
        // Disposal comes first, so no stream delivers a click into views that super.onDestroy is
        // tearing down.
        disposables?.dispose()
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // Replaces the default exit transition with a fade-out. It applies to every close path,
        // including the one in onReportSubmitted.
        overridePendingTransition(0, R.anim.fade_out)
    }

    /**
     * StateListDrawable uses the first added state that matches, so the checked entry is added
     * before the empty catch-all. In the reverse order the default would always win. The checked
     * send background uses the theme colour, and the unchecked one uses a fixed colour.
     */
    override fun showTheme(theme: ThemeConfig2?) {
        report_pv_sending?.strokeColor = uncheckedTextColor(theme)
        report_pv_sending?.setStrokeSize(DimensionUtil.dpToPx(this, 3))

        val drawable = getDrawable(R.drawable.all_popup_report_icon_normal)
        drawable.setColorFilter(uncheckedTextColor(theme), PorterDuff.Mode.SRC_IN)
        report_tv_title?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

        val selector = StateListDrawable()
        val checkedBg = GradientDrawable()
        checkedBg.shape = GradientDrawable.RECTANGLE
        checkedBg.setColor(uncheckedTextColor(theme))
        checkedBg.cornerRadius = DimensionUtil.dpToPx(this, 4.0F)
        selector.addState(intArrayOf(android.R.attr.state_checked), checkedBg)

        val defaultBg = GradientDrawable()
        defaultBg.shape = GradientDrawable.RECTANGLE
        defaultBg.setColor(0xFFB9B8BD.toInt())
        defaultBg.cornerRadius = DimensionUtil.dpToPx(this, 4.0F)
        selector.addState(intArrayOf(), defaultBg)
        report_fl_send?.background = selector

        // The switch thumb and track follow the theme's tint lists.
        report_sc_hide?.thumbTintList = checkTint(theme)
        report_sc_hide?.trackTintList = checkTintMuted(theme)

        // Option views may already exist when the theme arrives, so they are restyled here as well
        // as after they are built.
        styleOptions()
    }

    /**
     * Selects the reason list for the screen type. The two video types share one list.
     */
    override fun showSetting(reportSetting: ReportSetting) {
        when (screen.type) {
            ReportDialogScreen.ReportType.ARTICLE -> showReasonOptions(reportSetting.getReportArticleReasons())
            ReportDialogScreen.ReportType.VIDEO,
            ReportDialogScreen.ReportType.VIDEODETAILV2 -> showReasonOptions(reportSetting.getReportVideoReasons())
            ReportDialogScreen.ReportType.COMMENT -> showReasonOptions(reportSetting.getReportCommentReasons())
        }
    }

    /**
     * When running is false, only the error label is hidden. The send button and progress view
     * keep whatever submitReport last set.
     */
    override fun setLoading(running: Boolean) {
        report_tv_error?.visibility = if (running) View.VISIBLE else View.GONE
        if (running) {
            report_fl_send?.visibility = View.VISIBLE
            report_pv_sending?.visibility = View.GONE
        }
    }

    override fun onReportSubmitted() {
        // Comment reports get their own message. Articles and both video types share the article
        // message.
        val toast = Toast.makeText(this,
                if (screen.type == ReportDialogScreen.ReportType.COMMENT) R.string.msgReportCommentSuccess else R.string.msgReportArticleSuccess,
                Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
        finish()
    }

    /**
     * Only CheckedTextView options flip. The send state is recomputed right away so the button
     * follows the selection.
     */
    private fun toggleOption(view: View) {
        (view as? CheckedTextView)?.let {
            it.isChecked = !it.isChecked
            updateSendButtonState()
        }
    }

    private fun submitReport() {
        // If the send view is absent, the comparison is null == false, which is false, so the
        // method continues.
        if (report_fl_send?.isChecked == false) return
        report_fl_send?.visibility = View.GONE
        report_pv_sending?.visibility = View.VISIBLE
        val reasons = mutableListOf<ReportReason>()
        val childCount = report_fl_option?.childCount ?: 0
        // Each ticked option's tag is the ReportReason set in showReasonOptions. The cast relies
        // on that.
        for (index in 0 until childCount) {
            (report_fl_option?.getChildAt(index) as? CheckedTextView)?.let {
                if (it.isChecked) reasons += it.tag as ReportReason
            }
        }
        val reason = report_et_input?.text?.toString() ?: ""
        // Free text is appended as an extra "other" reason. For example, two ticked options plus
        // typed text produce three reasons.
        if (reason.isNotEmpty()) reasons += ReportReason(type = "other", content = reason)
        presenter.submitReport(reasons,
                report_sc_hide?.isChecked ?: false)
        // The event is logged after the presenter call, with one event resource per report type.
        when (screen.type) {
            ReportDialogScreen.ReportType.ARTICLE -> _LogManager.get().logEventRes(R.string.logSubmitReportArticle)
            ReportDialogScreen.ReportType.VIDEO -> _LogManager.get().logEventRes(R.string.logSubmitReportVideo)
            ReportDialogScreen.ReportType.COMMENT -> _LogManager.get().logEventRes(R.string.logSubmitReportComment)
            ReportDialogScreen.ReportType.VIDEODETAILV2 -> _LogManager.get().logEventRes(R.string.VideoV2DetailSubmitReportVideo)
        }
    }

    /**
     * Rebuilding clears all earlier options and their ticks. An "other" reason gets no option
     * view: it reveals the text input and becomes its hint. If several occur, the last hint wins.
     */
    private fun showReasonOptions(options: List<ReportReason>) {
        report_fl_option?.removeAllViews()
        options.forEach { reason ->
            when (reason.type) {
                "other" -> {
                    report_et_input?.visibility = View.VISIBLE
                    report_et_input?.hint = reason.content
                }
                else -> {
                    // Inflated with the container as parent but not attached, so its layout params
                    // come from the container before addView adds it.
                    val textView = LayoutInflater.from(this).inflate(R.layout.dialog_report_item_option, report_fl_option, false) as TextView
                    textView.text = reason.content
                    textView.tag = reason
                    textView.setOnClickListener { toggleOption(it) }
                    report_fl_option?.addView(textView)

                }
            }
        }
        report_fl_option?.invalidate()
        styleOptions()
    }

    /**
     * Each option gets its own drawables because one Drawable holds a single current state. Shared
     * between views, it would show every option as ticked or unticked together. Checked text uses
     * the theme colour, and unchecked text uses a fixed colour.
     */
    private fun styleOptions() {
        val childCount = report_fl_option?.childCount ?: 0
        val textColors = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                intArrayOf(uncheckedTextColor(presenter.getTheme()), 0xFF848485.toInt())
        )
        for (index in 0 until childCount) {
            val view = report_fl_option?.getChildAt(index) as? TextView
            view?.setTextColor(textColors)

            val selector = StateListDrawable()
            val checkedBg = GradientDrawable()
            checkedBg.shape = GradientDrawable.RECTANGLE
            checkedBg.cornerRadius = DimensionUtil.dpToPx(this, 4.0F)
            // The stroke width is converted to whole pixels with toInt.
            checkedBg.setStroke(
                    DimensionUtil.dpToPx(this, 0.5F).toInt(),
                    uncheckedTextColor(presenter.getTheme()))
            selector.addState(intArrayOf(android.R.attr.state_checked), checkedBg)

            val defaultBg = GradientDrawable()
            defaultBg.shape = GradientDrawable.RECTANGLE
            defaultBg.cornerRadius = DimensionUtil.dpToPx(this, 4.0F)
            defaultBg.setStroke(
                    DimensionUtil.dpToPx(this, 0.5F).toInt(),
                    0xFFC9C9C9.toInt())
            selector.addState(intArrayOf(), defaultBg)

            // The left icon swaps between two drawables by checked state. Only the checked icon is
            // tinted with the theme colour.
            val bgSelector = StateListDrawable()
            val checkedIcon = getDrawable(R.drawable.home_added_option_report_icon_normal)
            checkedIcon.setColorFilter(uncheckedTextColor(presenter.getTheme()), PorterDuff.Mode.SRC_IN)
            bgSelector.addState(intArrayOf(android.R.attr.state_checked), checkedIcon)
            val defaultIcon = getDrawable(R.drawable.home_add_option_report_icon_normal)
            bgSelector.addState(intArrayOf(), defaultIcon)

            view?.background = selector
            view?.setCompoundDrawablesWithIntrinsicBounds(bgSelector, null, null, null)
        }
    }

    /**
     * Returns at the first ticked option. Otherwise the button is checked only if the input holds
     * text. For example, no ticks and an empty input leave it unchecked, which also re-enables
     * outside-tap closing.
     */
    private fun updateSendButtonState() {
        val childCount = report_fl_option?.childCount ?: 0
        for (index in 0 until childCount) {
            (report_fl_option?.getChildAt(index) as? CheckedTextView)?.let {
                if (it.isChecked) {
                    report_fl_send?.isChecked = true
                    return
                }
            }
        }
        val isEtNotEmpty = report_et_input?.text?.toString()?.isNotEmpty() ?: false
        report_fl_send?.isChecked = isEtNotEmpty
    }

    /**
     * Feeds the text stream in onCreate, turning each change into whether the input is non-empty.
     */
    private object TextNotEmptyMapper : io.reactivex.functions.Function<CharSequence, Boolean> {
        @Throws(Exception::class)
        override fun apply(text: CharSequence): Boolean {
            return text.isNotEmpty()
        }
    }

    /**
     * Swallows clicks on the dialog body so they are not treated as taps outside.
     */
    private object NoOpConsumer : io.reactivex.functions.Consumer<Any> {
        @Throws(Exception::class)
        override fun accept(obj: Any) {
            // no-op
        }
    }
}
