/*
 * Shows a bottom-sheet menu for one piece of content with bookmark, text size, theme and report
 * rows, each either wired up or hidden according to flags on screen. Taps go to the presenter
 * (onConfirm, setTextSize) or, for theme and report, to a Callback on the parent fragment or host
 * context, after which the dialog closes. The presenter answers through the show* methods, which
 * set the seek bar position and bookmark state and recolour every row from the current settings'
 * density. Three pending flags carry state from an action, through a login-expired prompt, to a
 * later showUser call that retries the interrupted action.
 */
package com.welrerel.feature.settingdialog

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.fragment.BaseBottomSheetDialogFragment
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.baseColorAccentOf
import com.welrerel.app.theme.baseColorDisabledOf
import com.welrerel.app.theme.baseColorHighlightOf
import com.welrerel.app.theme.baseColorPrimaryOf
import com.welrerel.app.theme.baseColorSecondaryOf
import com.welrerel.app.theme.baseColorTertiaryOf
import com.welrerel.app.view.BetterTextView
import com.welrerel.app.view.FontSizeSeekBarView
import com.welrerel.app.view.ProgressView
import com.welrerel.device.util.DimensionUtil
import com.welrerel.device.errors.EventBus
import com.welrerel.di.HasComponent
import com.welrerel.feature.logindialog.LoginExpiredDialogFragment
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.event.ContentBookmarkEvent
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.theme.Themes
import dagger.Lazy
import java.net.UnknownHostException
import javax.inject.Inject

class SettingDialogFragment : BaseBottomSheetDialogFragment<SettingDialogContract.SettingDialogView, SettingDialogContract.SettingDialogPresenter, SettingDialogState, SettingDialogScreen>(), SettingDialogContract.SettingDialogView, HasComponent<SettingDialogComponent>, LoginExpiredDialogFragment.LoginExpiredListener {

    /**
     * Built on first access from the application's component, with a module that holds the
     * activity. The context!! and activity!! calls throw if it is first read before the fragment
     * is attached; onViewCreated and createPresenter both read it.
     */
    override val component: SettingDialogComponent by lazy {
        BaoMoiApplication[context!!].appComponent.settingDialogComponent(
            SettingDialogModule(activity!!)
        )
    }
    /**
     * Set when the user taps the bookmark row and cleared by the next showContent. While it is
     * set, a showContent with non-null content posts a ContentBookmarkEvent on the bus.
     */
    private var bookmarkPending = false
    /**
     * Set by showFailure on an AuthenticateException. After login, showUser clears it and retries
     * through presenter.onDismiss.
     */
    private var reportLoginPending = false
    /**
     * Set by showError on an AuthenticateException. After login, showUser clears it and repeats
     * the bookmark through presenter.onConfirm.
     */
    private var bookmarkLoginPending = false

    /**
     * Implemented by the parent fragment or by the host context (see findCallback) to open screens
     * that this dialog does not host itself.
     */
    interface Callback {
        fun onOpenThemePicker()
        fun onOpenReport()
    }

    /**
     * Both dependencies are wrapped in Lazy, so nothing is resolved until get() is called. They
     * are injected in onViewCreated and must not be used before that point.
     */
    @Inject
    lateinit var _LogManager: Lazy<EventLogger>
    @Inject
    lateinit var _Bus: Lazy<EventBus>

    override fun createPresenter(context: Context?): SettingDialogContract.SettingDialogPresenter = component.presenter

    /**
     * The view state is built from the screen set through newInstance, so the screen must be set
     * before this is called.
     */
    override fun createViewState(context: Context?): SettingDialogState = SettingDialogState(screen)

    override val viewStateKey: String get() = SettingDialogState::class.java.name

    override fun getLayoutId(): Int = R.layout.settingoption_dialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection runs before any handler is attached, because those handlers and the presenter
        // callbacks use _LogManager and _Bus.
        component.inject(this)
        val closeTextView = view.findViewById<BetterTextView>(R.id.content_tv_close)
        closeTextView?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        val progressView = view.findViewById<ProgressView>(R.id.bookmark_pv_bookmarking)
        // Sets the spinner's stroke to 3 dp, converted to pixels for this device.
        progressView?.setStrokeSize(DimensionUtil.dpToPx(context!!, 3))

        // Each feature row either gets its click handler or is hidden with GONE. The theme row is
        // handled later in showThemes, because it also depends on how many themes exist.
        if (screen.bookmarkEnabled) {
            val bookmarkLayout = view.findViewById<LinearLayout>(R.id.content_ll_bookmark)
            bookmarkLayout?.setOnClickListener {
                toggleBookmarkAction()
            }
        } else {
            val bookmarkLayout = view.findViewById<LinearLayout>(R.id.content_ll_bookmark)
            bookmarkLayout?.visibility = View.GONE
        }

        if (screen.textSizeEnabled) {
            val seekBar = view.findViewById<SeekBar>(R.id.content_sk_font_size)
            seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {

                }

                override fun onStartTrackingTouch(bar: SeekBar?) {

                }

                // The size is sent only when the drag ends, not on every progress change.
                // Positions 0 to 6 map in order to XXSMALL through XXLARGE, the inverse of
                // showTextSize. A null bar falls back to 3 (MEDIUM), and any other value sends
                // nothing.
                override fun onStopTrackingTouch(bar: SeekBar?) {
                    val progress = bar?.progress ?: 3
                    when (progress) {
                        0 -> presenter.setTextSize(TextSizeConfig.XXSMALL)
                        1 -> presenter.setTextSize(TextSizeConfig.XSMALL)
                        2 -> presenter.setTextSize(TextSizeConfig.SMALL)
                        3 -> presenter.setTextSize(TextSizeConfig.MEDIUM)
                        4 -> presenter.setTextSize(TextSizeConfig.LARGE)
                        5 -> presenter.setTextSize(TextSizeConfig.XLARGE)
                        6 -> presenter.setTextSize(TextSizeConfig.XXLARGE)
                    }
                }
            })
        } else {
            val settingLayout = view.findViewById<LinearLayout>(R.id.content_ll_textsize)
            settingLayout?.visibility = View.GONE
        }

        if (screen.reportEnabled) {
            val reportLayout = view.findViewById<LinearLayout>(R.id.content_ll_report)
            reportLayout?.setOnClickListener {
                openReportAction()
            }
        } else {
            val reportLayout = view.findViewById<LinearLayout>(R.id.content_ll_report)
            reportLayout?.visibility = View.GONE
        }


        // The base class's onViewCreated runs only after injection and all row handlers are in
        // place.
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Recolours every row from the density of settings. A null settings passes a null density to
     * each base*Of function. The bookmark row and the size labels are recoloured through helpers,
     * so they also reflect the current bookmark option and seek position.
     */
    override fun showSettings(settings: ThemeConfig2?) {

        val themeTextView = view?.findViewById<BetterTextView>(R.id.content_tv_theme)
        themeTextView?.text = settings?.name


        val layout = view?.findViewById<LinearLayout>(R.id.root)
        layout?.setBackgroundColor(settings?.density.baseColorTertiaryOf())

        val progressBookmark = view?.findViewById<ProgressView>(R.id.bookmark_pv_bookmarking)
        progressBookmark?.setStrokeColor(settings?.density.baseColorHighlightOf())

        val labelBookmark = view?.findViewById<BetterTextView>(R.id.content_tv_bookmark_label)
        labelBookmark?.setTextColor(settings?.density.baseColorPrimaryOf())

        val imgBookmark = view?.findViewById<ImageView>(R.id.content_iv_bookmark_check)
        imgBookmark?.setColorFilter(settings?.density.baseColorHighlightOf())

        val imgTheme = view?.findViewById<ImageView>(R.id.content_iv_theme)
        imgTheme?.setColorFilter(settings?.density.baseColorDisabledOf())

        val labelTheme = view?.findViewById<TextView>(R.id.content_tv_theme_label)
        labelTheme?.setTextColor(settings?.density.baseColorPrimaryOf())

        val valueTheme = view?.findViewById<BetterTextView>(R.id.content_tv_theme)
        valueTheme?.setTextColor(settings?.density.baseColorSecondaryOf())

        val iconTextSize = view?.findViewById<ImageView>(R.id.content_iv_textsize)
        iconTextSize?.setColorFilter(settings?.density.baseColorDisabledOf())

        val labelTextSize = view?.findViewById<BetterTextView>(R.id.content_tv_textsize)
        labelTextSize?.setTextColor(settings?.density.baseColorPrimaryOf())

        val seekbarTexSize = view?.findViewById<SeekBar>(R.id.content_sk_font_size)
        seekbarTexSize?.thumbTintList = ColorStateList.valueOf(settings?.density.baseColorHighlightOf())
        seekbarTexSize?.progressTintList = ColorStateList.valueOf(settings?.density.baseColorHighlightOf())
        seekbarTexSize?.progressBackgroundTintList = ColorStateList.valueOf(settings?.density.baseColorSecondaryOf())

        val iconReport = view?.findViewById<ImageView>(R.id.content_iv_report)
        iconReport?.setColorFilter(settings?.density.baseColorDisabledOf())

        val labelReport = view?.findViewById<BetterTextView>(R.id.content_tv_report)
        labelReport?.setTextColor(settings?.density.baseColorPrimaryOf())

        val dividerView = view?.findViewById<View>(R.id.divider)
        dividerView?.setBackgroundColor(settings?.density.baseColorAccentOf())

        val closeLabel = view?.findViewById<BetterTextView>(R.id.content_tv_close)
        closeLabel?.setTextColor(settings?.density.baseColorHighlightOf())

        updateBookmarkColors()
        updateFontSizeLabels()
    }

    // Highlights the label under the selected seek bar position
    private fun updateFontSizeLabels() {
        // Child index i of the label view matches seek position i. With progress 4, only the fifth
        // label gets the primary colour and the others get the secondary colour. A missing seek
        // bar counts as position 0. Colours come from presenter.getSettings(), not from the
        // settings passed to showSettings.
        val seekBar = view?.findViewById<SeekBar>(R.id.content_sk_font_size)
        val progress = seekBar?.progress ?: 0
        val labels = view?.findViewById<FontSizeSeekBarView>(R.id.setting_sk_label)
        val childCount = labels?.childCount ?: 0
        (0 until childCount).forEach { index ->
            val label = view?.findViewById<FontSizeSeekBarView>(R.id.setting_sk_label)?.getChildAt(index) as? TextView
            label?.setTextColor(
                when (index) {
                    progress -> presenter.getSettings()?.density.baseColorPrimaryOf()
                    else -> presenter.getSettings()?.density.baseColorSecondaryOf()
                }
            )
        }
    }

    override fun showThemes(themes: Themes) {
        // The row is clickable only when the screen enables themes and there are at least two to
        // choose from. With zero or one theme, or when disabled, it is hidden.
        if (screen.themeEnabled && themes.themes.size > 1) {
            val layout = view?.findViewById<LinearLayout>(R.id.content_ll_theme)
            layout?.setOnClickListener {
                openThemePickerAction()
            }
        } else {
            val layout = view?.findViewById<LinearLayout>(R.id.content_ll_theme)
            layout?.visibility = View.GONE
        }
    }

    override fun showTextSize(textSizeConfig: TextSizeConfig) {
        // This mirrors the seek bar mapping in onViewCreated: XXSMALL sets 0 and XXLARGE sets 6.
        // Setting progress from code does not call onStopTrackingTouch, so the size is not sent
        // back to the presenter.
        when (textSizeConfig) {
            TextSizeConfig.XXSMALL -> {
                val seekbar = view?.findViewById<SeekBar>(R.id.content_sk_font_size)
                seekbar?.progress = 0
            }
            TextSizeConfig.XSMALL -> {
                val seekbar = view?.findViewById<SeekBar>(R.id.content_sk_font_size)
                seekbar?.progress = 1
            }
            TextSizeConfig.SMALL -> {
                val seekbar = view?.findViewById<SeekBar>(R.id.content_sk_font_size)
                seekbar?.progress = 2
            }
            TextSizeConfig.MEDIUM -> {
                val seekbar = view?.findViewById<SeekBar>(R.id.content_sk_font_size)
                seekbar?.progress = 3
            }
            TextSizeConfig.LARGE -> {
                val seekbar = view?.findViewById<SeekBar>(R.id.content_sk_font_size)
                seekbar?.progress = 4
            }
            TextSizeConfig.XLARGE -> {
                val seekbar = view?.findViewById<SeekBar>(R.id.content_sk_font_size)
                seekbar?.progress = 5
            }
            TextSizeConfig.XXLARGE -> {
                val seekbar = view?.findViewById<SeekBar>(R.id.content_sk_font_size)
                seekbar?.progress = 6
            }
        }
        // The labels are refreshed because the highlighted one follows the new seek position.
        updateFontSizeLabels()
    }

    override fun showContent(content: Content?, bookmarked: Boolean, bookmarkSuccess: Boolean) {
        // The check mark, icon and label follow the bookmarked flag, and the loading state always
        // ends here.
        val imgBookmark = view?.findViewById<ImageView>(R.id.content_iv_bookmark_check)
        imgBookmark?.visibility = if (bookmarked) View.VISIBLE else View.GONE

        val bookMarkImg = view?.findViewById<ImageView>(R.id.bookmark_iv_icon)
        bookMarkImg?.setImageResource(if (bookmarked) R.drawable.home_news_detail_bookmark_icon_selected else R.drawable.home_news_detail_bookmark_icon_normal)

        val bookMarkTxt = view?.findViewById<BetterTextView>(R.id.content_tv_bookmark)
        bookMarkTxt?.setText(if (bookmarked) R.string.lbBookmarked else R.string.lbNotBookmarked)
        setLoading(false)

        // The event is posted only for a change started from this dialog, so showContent calls
        // that did not follow a tap do not post it. The flag is cleared in every case, even when
        // content is null.
        if (content != null && bookmarkPending) {
            _Bus.get().post(ContentBookmarkEvent(content, bookmarked))
        }
        bookmarkPending = false

        // The success toast is shown only when the presenter reports bookmarkSuccess, not on every
        // state update.
        if (bookmarkSuccess) {
            Toast.makeText(context, R.string.user_content_bookmark_success, Toast.LENGTH_SHORT).run {
                setGravity(Gravity.CENTER, 0, 0)
                show()
            }
        }
        updateBookmarkColors()
    }

    private fun updateBookmarkColors() {
        // The icon and label take the highlight colour only when presenter.getOption() is true.
        // False or null give a disabled icon and secondary-coloured text.
        val bookMarkImg = view?.findViewById<ImageView>(R.id.bookmark_iv_icon)
        bookMarkImg?.setColorFilter(
            if (presenter.getOption() == true) presenter.getSettings()?.density.baseColorHighlightOf() else presenter.getSettings()?.density.baseColorDisabledOf()
        )

        val bookMarkTxt = view?.findViewById<BetterTextView>(R.id.content_tv_bookmark)
        bookMarkTxt?.setTextColor(
            if (presenter.getOption() == true) presenter.getSettings()?.density.baseColorHighlightOf() else presenter.getSettings()?.density.baseColorSecondaryOf()
        )
    }

    /**
     * An expired login marks the bookmark for retry and asks the user to log in again.
     * UnknownHostException shows a no-connection toast, and any other error shows a generic
     * bookmark error toast.
     */
    override fun showError(error: Throwable) {
        setLoading(false)
        if (error is AuthenticateException) {
            bookmarkLoginPending = true
            LoginExpiredDialogFragment.newInstance().show(childFragmentManager)
        } else {
            val messageResId = if (error is UnknownHostException) R.string.user_content_noconnection
            else R.string.user_content_bookmark_error
            showToast(getString(messageResId))
        }
    }

    /**
     * Only an AuthenticateException does more than hide the spinner: it marks the report for retry
     * and shows the login-expired dialog.
     */
    override fun showFailure(error: Throwable) {
        setLoading(false)
        if (error is AuthenticateException) {
            reportLoginPending = true
            LoginExpiredDialogFragment.newInstance().show(childFragmentManager)
        }
    }

    override fun showUser(user: User?) {
        // Pending actions resume only for a logged-in user. If both flags are set, the bookmark
        // confirm runs before onDismiss.
        if (user.isLoggedIn()) {
            if (bookmarkLoginPending) {
                setLoading(true)
                // The flag is cleared before the presenter is called, so a repeated showUser does
                // not run the action twice.
                bookmarkLoginPending = false
                presenter.onConfirm()
            }
            if (reportLoginPending) {
                setLoading(true)
                reportLoginPending = false
                presenter.onDismiss()
            }
        }
    }

    override fun onDismiss() {
        // Closes the dialog even if the host has already saved its state.
        dismissAllowingStateLoss()
    }

    private fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).run {
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
    }

    private fun toggleBookmarkAction() {
        // The flag must be set before onConfirm so that the showContent that follows posts the
        // bookmark event.
        bookmarkPending = true
        setLoading(true)
        presenter.onConfirm()
        // The event name is chosen from presenter.getOption() as read after onConfirm. False logs an
        // add, and true or null logs a remove.
        _LogManager.get().logEventRes(if (presenter.getOption() == false) R.string.logAddBookmark else R.string.logRemoveBookmark)
    }

    private fun openThemePickerAction() {
        // If neither the parent nor the host implements Callback, nothing opens, but the dialog
        // still closes and the event is still logged.
        findCallback()?.onOpenThemePicker()
        dismissAllowingStateLoss()
        _LogManager.get().logEventRes(R.string.logThemePickerOpenFromMenu)
    }

    /**
     * While loading, the icon is INVISIBLE rather than GONE, so it keeps its space and the row
     * does not shift. When idle, the spinner is GONE.
     */
    private fun setLoading(loading: Boolean) {
        val bookMarkImg = view?.findViewById<ImageView>(R.id.bookmark_iv_icon)
        bookMarkImg?.visibility = if (loading) View.INVISIBLE else View.VISIBLE

        val progress = view?.findViewById<ProgressView>(R.id.bookmark_pv_bookmarking)
        progress?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    private fun openReportAction() {
        // As with the theme picker, a missing Callback only closes the dialog.
        findCallback()?.onOpenReport()
        dismissAllowingStateLoss()
    }

    private fun findCallback(): Callback? {
        // The parent fragment takes precedence. The host context is tried only when there is no
        // parent or the parent does not implement Callback.
        return parentFragment as? Callback ?: context as? Callback
    }

    companion object Factory {
        /**
         * Stores the screen through setScreen before returning, so onViewCreated and
         * createViewState read the flags given here.
         */
        fun newInstance(screen: SettingDialogScreen): SettingDialogFragment {
            return SettingDialogFragment().showScreen(screen)
        }

        private fun SettingDialogFragment.showScreen(screen: SettingDialogScreen): SettingDialogFragment {
            setScreen(screen)
            return this
        }

    }
}
