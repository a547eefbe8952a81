/*
 * Shows a full-screen dialog for writing an answer to one question. It fills the input with the
 * draft from the screen passed in the intent, and it saves the current text to the content cache
 * whenever the activity finishes. onCreate wires up clicks, text changes and scrolling.
 * submitAnswer either calls the presenter or, when no user is signed in, opens the login dialog
 * and sets pendingLogin. The presenter reports back through onUserChanged, onSendSuccess and
 * onSendError, and onUserChanged resends once the login completes. A global layout listener
 * resizes the comment area when the soft keyboard appears.
 */
package com.welrerel.feature.answerdialog

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.Gravity
import android.view.ViewTreeObserver
import android.widget.Toast
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.activity.BasePullMvpActivity
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.view.BetterEditText
import com.welrerel.data.ContentCache
import com.welrerel.data.auth.SignInProvider
import com.welrerel.device.DeviceInfo
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.utils.ActivityUtils
import com.welrerel.device.util.DimensionUtil
import com.welrerel.di.HasComponent
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.repository.model.User
import com.welrerel.repository.model.isLoggedIn
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.answerdialog_activity.*
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import com.welrerel.app.theme.createCursorColorStateList
import com.welrerel.app.theme.createCursorDrawable
import com.welrerel.app.theme.cursorAccentColorOf
import com.welrerel.app.theme.cursorHighlightColorOf
import com.welrerel.app.theme.cursorPrimaryColorOf
import com.welrerel.app.theme.cursorSecondaryColorOf
import com.welrerel.app.theme.cursorSelectionColorOf
import com.welrerel.app.theme.cursorTintColorOf

class AnswerDialogActivity : BasePullMvpActivity<AnswerDialogContract.View2, AnswerDialogContract.Presenter, AnswerDialogViewState, AnswerDialogScreen>(),
        HasComponent<AnswerDialogComponent>, AnswerDialogContract.View2, LoginDialogFragment.LoginDialogListener {

    companion object {
        /**
         * The screen is stored in the intent so the screen property used throughout this class
         * carries the question id, draft and title.
         */
        fun createIntent(context: Context, screen: AnswerDialogScreen): Intent {
            val intent = Intent(context, AnswerDialogActivity::class.java)
            BaseMvpActivity.putScreen(intent, screen)
            return intent
        }
    }


    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory
    @Inject
    lateinit var _LogManager: Lazy<EventLogger>
    @Inject
    lateinit var _DataCache: Lazy<ContentCache>
    @Inject
    lateinit var _SignInHelper: Lazy<SignInProvider>

    /**
     * Holds every Rx subscription made in onCreate and is cleared in onDestroy, so the click and
     * text streams stop once the activity is gone.
     */
    private var compositeDisposable: CompositeDisposable? = null

    /**
     * Set when a send was blocked because no user was signed in. onUserChanged resends only while
     * it is true, and onDismiss2 resets it so a later sign-in does not post on its own.
     */
    private var pendingLogin: Boolean = false
    /**
     * Last measured keyboard height in pixels, compared on each layout pass so the comment area is
     * resized only when the height changes.
     */
    private var keyboardHeight = 0

    /**
     * Built on first access from the application component plus this activity's module, so
     * createPresenter and inject share one subcomponent.
     */
    override val component: AnswerDialogComponent by lazy {
        BaoMoiApplication.get(this).appComponent
                .plus(AnswerDialogModule(this))
    }

    override fun createPresenter(context: Context): AnswerDialogContract.Presenter = component.getPresenter()

    override fun getLayoutResId(): Int = R.layout.answerdialog_activity

    override fun createViewState(context: Context): AnswerDialogViewState {
        return AnswerDialogViewState()
    }

    override val viewStateKey: String get() {
        return AnswerDialogViewState::class.java.name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)

        answerdialog_tv_title?.text = TextFormatter.format(screen.title)
        answerdialog_et_input?.setText(TextFormatter.format(screen.draft))
        // Puts the cursor at the end of the draft; a null draft gives position 0.
        answerdialog_et_input?.setSelection(screen.draft?.length ?: 0, screen.draft?.length ?: 0)
        // Pressing back while the input has focus closes the dialog directly, which still saves
        // the draft through finish.
        answerdialog_et_input?.setOnBackListener(object : BetterEditText.OnBackListener {
            override fun onBack() {
                finish()
            }
        })

        compositeDisposable = CompositeDisposable()
        // Clicks closer than 500 ms apart are dropped, so a double tap cannot run finish twice.
        answerdialog_iv_close?.let { ib ->
            compositeDisposable?.add(
                    RxView.clicks(ib)
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .observeOn(_SchedulerFactory.computationScheduler())
                            .subscribe({
                                finish()
                                // The logged event depends on whether text was left in the input.
                                // The text is still there after finish because finish does not
                                // clear it.
                                _LogManager.get().apply {
                                    val sid = if (answerdialog_et_input?.text?.isNotEmpty() == true) R.string.logAnswerCloseText
                                    else R.string.logAnswerCloseEmpty
                                    logEventRes(sid)
                                }

                            }, ErrorConsumer())
            )
        }

        // Send is enabled only while the input holds at least one character. textChanges emits the
        // current text on subscribe, so a restored draft enables it at once.
        answerdialog_et_input?.let { et ->
            compositeDisposable?.add(RxTextView.textChanges(et)
                    .map { text: CharSequence -> text.length > 0 }
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe({
                        answerdialog_tv_send?.isEnabled = it
                    }, ErrorConsumer()))
        }
        // The same 500 ms throttle keeps a double tap from posting the answer twice.
        answerdialog_tv_send?.let { tv ->
            compositeDisposable?.add(
                    RxView.clicks(tv)
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .observeOn(_SchedulerFactory.computationScheduler())
                            .subscribe({
                                submitAnswer()
                            }, ErrorConsumer())
            )
        }

        // The base activity's pull gesture is allowed only while the comment area is scrolled to
        // its top, so pulling does not compete with scrolling the text.
        answerdialog_fl_comment?.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                if (scrollY == 0) {
                    setPullEnabled(true)
                } else {
                    setPullEnabled(false)
                }
            }
        })

        // Resizes the comment area to the visible space whenever the soft keyboard height changes
        root?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            @Suppress("DEPRECATION")
            override fun onGlobalLayout() {
                val rect = Rect()
                root?.getWindowVisibleDisplayFrame(rect)
                val screenHeight = root?.rootView?.height ?: return
                val keyboardHeight = screenHeight - rect.bottom
                // Gaps of 30 dp or less are not treated as an open keyboard, so small insets do
                // not trigger a resize.
                if (keyboardHeight > DimensionUtil.dpToPx(this@AnswerDialogActivity, 30)) {
                    if (keyboardHeight != this@AnswerDialogActivity.keyboardHeight) {
                        val headerHeight = resources.getDimension(R.dimen.topBarHeight).toInt()
                        val layoutParams = answerdialog_fl_comment?.layoutParams
                        val statusBarHeight = resources.getDimension(R.dimen.statusBarHeight).toInt()
                        // Example: a rootView of 1920 px and a visible bottom of 1100 px give a
                        // keyboard of 820 px. With a 168 px top bar and a 72 px status bar, the
                        // comment area becomes 1100 - 168 - 72 = 860 px.
                        val calculatedHeight: Int = rect.bottom - headerHeight - statusBarHeight
                        layoutParams?.height = calculatedHeight
                        answerdialog_fl_comment?.layoutParams = layoutParams
                    }
                }
                // Stored on every pass, including small values. After the keyboard closes,
                // reopening it at the same height still counts as a change.
                this@AnswerDialogActivity.keyboardHeight = keyboardHeight
            }
        })

    }


    override fun onDestroy() {
        compositeDisposable?.clear()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The sign-in provider gets the result first, so a login started from the login dialog can
        // complete.
        _SignInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun finish() {
        // Every exit, whether by close, back or a successful send, stores the current input under
        // answer_ plus the question id.
        _DataCache.get().putLabel("answer_" + screen.questionId, answerdialog_et_input?.text.toString())
        super.finish()
        overridePendingTransition(0, R.anim.fade_out)
    }

    override fun onThemeChanged(theme: ThemeConfig2?) {
        // On devices matched by DeviceInfo the status bar takes the secondary theme color; the app
        // bar always takes the primary one.
        val bgColor = if (DeviceInfo.isMiui() || DeviceInfo.isOppo() || DeviceInfo.isAsus()){
            theme?.dropdown.cursorSecondaryColorOf()
        } else {
            theme?.dropdown.cursorPrimaryColorOf()
        }
        answerdialog_status_bar?.setBackgroundColor(bgColor)
        answerdialog_ll_appbar?.setBackgroundColor(theme?.dropdown.cursorPrimaryColorOf())

        answerdialog_iv_close?.setColorFilter(theme?.dropdown.cursorAccentColorOf())
        answerdialog_tv_title?.setTextColor(theme?.dropdown.cursorTintColorOf())
        answerdialog_tv_send?.setTextColor(theme?.dropdown.createCursorColorStateList())
        answerdialog_fl_comment?.setBackgroundColor(theme?.dropdown.cursorPrimaryColorOf())
        answerdialog_et_input?.setTextColor(theme?.dropdown.cursorHighlightColorOf())
        answerdialog_et_input?.setHintTextColor(theme?.dropdown.cursorSelectionColorOf())
        theme?.dropdown.createCursorDrawable(this)?.let { drawable ->
            answerdialog_et_input?.setTextCursorDrawable(drawable)
        }
    }

    override fun onUserChanged(user: User?) {
        // Resends only when a login follows a blocked send; a user change without pendingLogin is
        // ignored.
        if (user.isLoggedIn() && pendingLogin) {
            pendingLogin = false
            submitAnswer()
        }
    }

    override fun onSendSuccess(message: String) {
        // Clears the input before finish, so finish stores empty text over the null just written
        // instead of the sent answer.
        answerdialog_et_input?.setText("")
        _DataCache.get().putLabel("answer_" + screen.questionId, null)
        if (message.isNotEmpty()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { setGravity(Gravity.CENTER, 0, 0) }.show()
        }
        finish()
    }

    override fun onSendError(throwable: Throwable) {
        // Re-enables clicks on send and reopens the keyboard once the input is laid out, so the
        // user can retry with the text still in place.
        answerdialog_tv_send?.isClickable = true
        answerdialog_et_input?.post { ActivityUtils.showKeyboard(answerdialog_et_input, this@AnswerDialogActivity) }
        // A failed host lookup is reported as no network. Any other error puts its own message
        // into the failure string.
        if (throwable is UnknownHostException) {
            val ms: String = getString(R.string.answer_dialog_send_no_network)
            Toast.makeText(this@AnswerDialogActivity, ms, Toast.LENGTH_SHORT).show()
        } else {
            val ms: String = getString(R.string.answer_dialog_send_fail, throwable.message)
            Toast.makeText(this@AnswerDialogActivity, ms, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs when the login dialog is dismissed: the pending send is dropped and the keyboard comes
     * back.
     */
    override fun onDismiss2() {
        pendingLogin = false
        answerdialog_et_input?.post { ActivityUtils.showKeyboard(answerdialog_et_input, this@AnswerDialogActivity) }
    }

    private fun submitAnswer() {
        if (!presenter.getUser().isLoggedIn()) {
            pendingLogin = true
            val s = LoginDialogScreen(getString(R.string.login_answer))
            LoginDialogFragment.newInstance(s).show(supportFragmentManager)
        } else {
            // The post event is logged as soon as the request is started, not when it succeeds.
            val text = answerdialog_et_input?.text.toString()
            presenter.sendAnswer(screen.questionId, text)
            _LogManager.get().logEventRes(R.string.logAnswerPost)
        }
    }

}
