/*
 * Runs a dialog-style box for writing a comment or a reply on one piece of content, with an
 * optional tagged user. onCreate fills the input from the screen's user tag, wires clicks and text
 * changes through Rx subscriptions held in disposables, and clears the two draft entries in
 * ContentCache. finish writes the current input back to the cache as a draft before closing.
 * Sending goes through sendComment: with no logged-in user it shows LoginDialogFragment and sets
 * waitingForLogin, and onUserChanged resumes the send after login. The presenter answers through
 * onCommentSent or onSendError, which clear the drafts or re-enable sending.
 */
package com.welrerel.feature.commentdialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.InAppNotifications
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.drawable.TransparentDrawable
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.cursorColor
import com.welrerel.app.theme.cursorDrawable
import com.welrerel.app.theme.errorColor
import com.welrerel.app.theme.handleColor
import com.welrerel.app.theme.highlightColors
import com.welrerel.app.theme.hintColor
import com.welrerel.app.theme.linkColor
import com.welrerel.app.theme.selectionColor
import com.welrerel.app.view.AutoSwitchTextView
import com.welrerel.app.view.BetterEditText
import com.welrerel.app.view.RoundBackgroundSpan
import com.welrerel.data.ContentCache
import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.data.auth.SignInProvider
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.ui.ActivityUtils
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.di.HasComponent
import com.welrerel.repository.model.User
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.CommentSetting
import com.welrerel.repository.model.setting.PlaceHolderSetting
import com.welrerel.app.scheduling.SchedulerFactory
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class CommentDialogActivity : BaseMvpActivity<CommentDialogContract.View, CommentDialogContract.CommentPresenter, CommentDialogViewState, CommentDialogScreen>()
        , HasComponent<CommentDialogComponent>
        , CommentDialogContract.View
        , LoginDialogFragment.LoginDialogListener {

    // createIntent stores the screen in the intent through BaseMvpActivity.putScreen; this class
    // reads the values it needs from screen.
    companion object {
        fun createIntent(context: Context, screen: CommentDialogScreen): Intent {
            val intent = Intent(context, CommentDialogActivity::class.java)
            BaseMvpActivity.putScreen(intent, screen)
            return intent
        }
    }

    // Created in onCreate and disposed in onDestroy, so every view subscription ends with the
    // activity.
    private var disposables: CompositeDisposable? = null
    // Set only by sendComment when no user is logged in. It is cleared by onUserChanged after a
    // successful login, or by onDismiss2 when the login dialog closes.
    private var waitingForLogin: Boolean = false

    // The component is built on first use and reused for injection, the presenter and HasComponent.
    override val component: CommentDialogComponent by lazy { BaoMoiApplication[this].appComponent
            .plus(DialogModule(this)) }

    // The Lazy wrappers delay building the cache, sign-in helper and logger until their first
    // get() call.
    @Inject lateinit var _SchedulerFactory: SchedulerFactory
    @Inject lateinit var _DataCache: Lazy<ContentCache>
    @Inject lateinit var _SignInHelper: Lazy<SignInProvider>
    @Inject lateinit var _LogManager: Lazy<EventLogger>

    override fun createPresenter(context: Context): CommentDialogContract.CommentPresenter {
        return component.presenter()
    }

    // The view state is built from the screen that came in the intent.
    override fun createViewState(context: Context): CommentDialogViewState {
        return CommentDialogViewState(screen)
    }

    override val viewStateKey: String
        get() = CommentDialogViewState::class.java.name

    // For the four known content types, the result is whatever
    // InAppNotifications.isContentMismatch returns for the data, a per-type key and this screen's
    // contentId. Any other type always allows the notification.
    override fun canShowNotificationData(data: String): Boolean {
        return when(screen.contentType) {
            ContentType.ARTICLE -> InAppNotifications.isContentMismatch(data, "content", screen.contentId)
            ContentType.VIDEO -> InAppNotifications.isContentMismatch(data, "video", screen.contentId)
            ContentType.POLL -> InAppNotifications.isContentMismatch(data, "poll", screen.contentId)
            ContentType.ANSWER -> InAppNotifications.isContentMismatch(data, "qaAnswer", screen.contentId)
            else -> true
        }
    }

    override fun getLayoutResId(): Int = R.layout.commentdialog_activity

    public override fun onCreate(savedInstanceState: Bundle?) {
        window.setBackgroundDrawable(TransparentDrawable())
        super.onCreate(savedInstanceState)

        component.inject(this)

        findViewById<BetterEditText>(R.id.commentdialog_et_input)?.requestFocus()


        // The span branch needs both tagged-user fields and a non-empty formatted tag; otherwise
        // the plain text is set, possibly null.
        val inputText = TextFormatter.formatText(screen.userTag)

        if (screen.taggedUserName != null && screen.taggedUserId != null && !inputText.isNullOrEmpty()) {


            val spanText = SpannableStringBuilder()
            spanText.append(inputText)
            val roundSpan = RoundBackgroundSpan(this, R.color.black, R.color.userTagBg)
            // The span covers a one-character prefix plus the tagged name. For example, name "An"
            // gives 0..3, so the formatted tag must be at least that long. It starts with fixed
            // colors; applyTagSpan rebuilds it with theme colors when updateThemeColors runs.
            spanText.setSpan(roundSpan, 0, (screen.taggedUserName?.length ?: 0) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<BetterEditText>(R.id.commentdialog_et_input)?.setText(spanText)
            // The cursor goes to the end of the prefilled text, so typing continues after the tag.
            findViewById<BetterEditText>(R.id.commentdialog_et_input)?.setSelection(inputText.length, inputText.length)
        } else {
            findViewById<BetterEditText>(R.id.commentdialog_et_input)?.setText(inputText)
            findViewById<BetterEditText>(R.id.commentdialog_et_input)?.setSelection(inputText?.length ?: 0, inputText?.length ?: 0)
        }

        // The back key in the input closes the dialog through finish, which also saves the draft.
        findViewById<BetterEditText>(R.id.commentdialog_et_input)?.setOnBackListener(object : BetterEditText.OnBackListener {
            override fun onBack() {
                finish()
            }
        })


        disposables = CompositeDisposable()

        // A tap on the root closes the dialog. throttleFirst keeps only the first click in each
        // 500 ms window.
        findViewById<FrameLayout>(R.id.root)?.let { root ->
            disposables?.add(RxView.clicks(root)
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe(Consumer<Any> { finish() }, ErrorConsumer()))
        }
        // The empty subscriber still installs a click listener, which makes the input area consume
        // its own taps. Without it, those taps would reach the root and close the dialog.
        findViewById<LinearLayout>(R.id.commentdialog_ll_input)?.let { inputLayout ->
            disposables?.add(RxView.clicks(inputLayout)
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe(Consumer<Any> { }, ErrorConsumer()))
        }
        // RxTextView.textChanges emits the current text when subscribed, so the send button starts
        // enabled only if the prefilled text is non-empty.
        findViewById<BetterEditText>(R.id.commentdialog_et_input)?.let { editTextComment ->
            disposables?.add(RxTextView.textChanges(editTextComment)
                    .map { text -> text.isNotEmpty() }
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe(Consumer<Boolean> { canSend ->
                        findViewById<TextView>(R.id.commentdialog_tv_send)?.isEnabled = canSend
                    }, ErrorConsumer()))
        }


        // Send clicks are throttled the same way as the root clicks.
        findViewById<TextView>(R.id.commentdialog_tv_send)?.let { sendView ->
            disposables?.add(RxView.clicks(sendView)
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe(Consumer<Any> { sendComment() }, ErrorConsumer()))
        }

        //set bộ nhớ cache screen
        _DataCache.get().putCommentDialogScreen("comment_dialog_screen_cache_input_with_tag", null)
        // Only the two draft entries are cleared here. The per-content labels written by finish
        // stay in place.
        _DataCache.get().putValue("comment_dialog_screen_cache_input_not_tag", null)

    }

    override fun onDestroy() {
        disposables?.dispose()

        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        _SignInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Saves the draft before closing. Tagged input that still contains the tag is stored as a
    // screen copy under the tag key. A reply stores the input under the not-tag key and clears the
    // content label. A new comment stores the input as the label "comment_<type>_<id>"; other
    // types store nothing.
    override fun finish() {
        val input = findViewById<BetterEditText>(R.id.commentdialog_et_input)?.text.toString()
        val tag = screen.userTag
        if (!tag.isNullOrEmpty() && screen.taggedUserName != null && screen.taggedUserId != null
                && input.contains(tag)) {
            if (screen.taggedUserId != null) {
                _DataCache.get().putCommentDialogScreen("comment_dialog_screen_cache_input_with_tag", screen.copyWithInput(input))
            }

        }
        else {
            // This shadows the outer input with the same value.
            val input = findViewById<BetterEditText>(R.id.commentdialog_et_input)?.text.toString()
            if (screen.replyId != null) {
                _DataCache.get().putValue("comment_dialog_screen_cache_input_not_tag", input)
                when(screen.contentType) {
                    ContentType.ARTICLE -> _DataCache.get().putLabel("comment_article_" + screen.contentId, null)
                    ContentType.VIDEO -> _DataCache.get().putLabel("comment_video_" + screen.contentId, null)
                    ContentType.POLL -> _DataCache.get().putLabel("comment_poll_" + screen.contentId, null)
                    ContentType.ANSWER -> _DataCache.get().putLabel("comment_answer_" + screen.contentId, null)
                    else -> {

                    }
                }
            }
            else {
                when(screen.contentType) {
                    ContentType.ARTICLE -> _DataCache.get().putLabel("comment_article_" + screen.contentId, input)
                    ContentType.VIDEO -> _DataCache.get().putLabel("comment_video_" + screen.contentId, input)
                    ContentType.POLL -> _DataCache.get().putLabel("comment_poll_" + screen.contentId, input)
                    ContentType.ANSWER -> _DataCache.get().putLabel("comment_answer_" + screen.contentId, input)
                    else -> {

                    }
                }
            }
        }
        // Passing 0 gives no enter animation for the activity underneath, and this dialog fades
        // out.
        super.finish()
        overridePendingTransition(0, R.anim.fade_out)
    }

    // applyTagSpan runs first, because it replaces the input text with a rebuilt spannable. The
    // colors are applied after that.
    override fun updateThemeColors(themeConfig: ThemeConfig2?) {
        applyTagSpan(themeConfig)
        //edittext

        findViewById<LinearLayout>(R.id.commentdialog_ll_input)?.setBackgroundColor(selectionColor(themeConfig?.cursorStyle))
        findViewById<BetterEditText>(R.id.commentdialog_et_input)?.setTextColor(cursorColor(themeConfig?.cursorStyle))
        // The cursor drawable changes only when a cursor style exists and cursorDrawable returns a
        // drawable; otherwise the current one stays.
        themeConfig?.cursorStyle?.let { cursorStyle ->
            cursorDrawable(cursorStyle, this)?.let { cursorDrawable ->
                findViewById<BetterEditText>(R.id.commentdialog_et_input)?.setTextCursorDrawable(cursorDrawable)
            }
        }
        findViewById<BetterEditText>(R.id.commentdialog_et_input)?.setHintTextColor(handleColor(themeConfig?.cursorStyle))
        findViewById<TextView>(R.id.commentdialog_tv_send)?.setTextColor(highlightColors(themeConfig?.cursorStyle))
        findViewById<AutoSwitchTextView>(R.id.commentdialog_tv_hint)?.setTextColor(linkColor(themeConfig?.cursorStyle))
    }

    override fun showHints(commentSetting: CommentSetting) {
        findViewById<AutoSwitchTextView>(R.id.commentdialog_tv_hint)?.setTexts(commentSetting.hints)
    }

    // A new comment uses commentKeyboardInput and a reply uses replyKeyboardInput. If that setting
    // is null or empty, the matching string resource is used instead.
    override fun showPlaceHolder(placeHolderSetting: PlaceHolderSetting) {

        val placeHolder : String?
        placeHolder = if(screen.replyId == null) placeHolderSetting.commentKeyboardInput
        else placeHolderSetting.replyKeyboardInput

        findViewById<BetterEditText>(R.id.commentdialog_et_input)?.hint =
                if (placeHolder.isNullOrEmpty()) getString(if(screen.replyId == null) R.string.comment_input else R.string.comment_reply)
                else placeHolder
    }

    // A user change sends only when sendComment started a login. Other login changes leave the
    // input alone.
    override fun onUserChanged(user: User?) {
        if (isLoggedIn(user) && waitingForLogin) {
            waitingForLogin = false
            sendComment()
        }
    }

    // setText("") also disables the send button through the textChanges subscription. The finish
    // call below then saves this empty input, so for a new comment the content label ends up as an
    // empty string rather than null.
    override fun onCommentSent(message: String) {
        _DataCache.get().putCommentDialogScreen("comment_dialog_screen_cache_input_with_tag", null)
        _DataCache.get().putValue("comment_dialog_screen_cache_input_not_tag", null)
        findViewById<BetterEditText>(R.id.commentdialog_et_input)?.setText("")

        when(screen.contentType) {
            ContentType.ARTICLE -> _DataCache.get().putLabel("comment_article_" + screen.contentId, null)
            ContentType.VIDEO -> _DataCache.get().putLabel("comment_video_" + screen.contentId, null)
            ContentType.POLL -> _DataCache.get().putLabel("comment_poll_" + screen.contentId, null)
            ContentType.ANSWER -> _DataCache.get().putLabel("comment_answer_" + screen.contentId, null)
            else -> {

            }
        }

        val toast = Toast.makeText(this, R.string.comment_dialog_send_success, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
        finish()
    }

    override fun onSendError(throwable: Throwable) {
        // This undoes the isClickable = false set by sendComment, so the user can retry.
        findViewById<TextView>(R.id.commentdialog_tv_send)?.isClickable = true
        // post runs the keyboard hiding after the current message has been handled.
        findViewById<BetterEditText>(R.id.commentdialog_et_input)?.post({
            ActivityUtils.hideKeyboard(findViewById<BetterEditText>(R.id.commentdialog_et_input), this)
        })
        if (throwable is UnknownHostException) {
            Toast.makeText(this, getString(R.string.comment_dialog_send_no_network), Toast.LENGTH_SHORT).show()
        }else {
            // A null exception message is formatted into the string as "null".
            Toast.makeText(this, getString(R.string.comment_dialog_send_fail, throwable.message), Toast.LENGTH_SHORT).show()
        }



    }

    // The login dialog closed, so a later login no longer triggers an automatic send.
    override fun onDismiss2() {
        waitingForLogin = false
        findViewById<BetterEditText>(R.id.commentdialog_et_input)?.post({
            ActivityUtils.hideKeyboard(findViewById<BetterEditText>(R.id.commentdialog_et_input), this)
        })
    }

    // Re-styles the tag at the start of the input with theme colors. If the input does not contain
    // the tag followed by a space, nothing changes. An empty tag always matches.
    private fun applyTagSpan(themeConfig: ThemeConfig2?) {
        try {
            val spanText = SpannableStringBuilder()
            val tag = if (screen.userTag.isNullOrEmpty()) ""
            else "${screen.userTag} "
            val comment: Editable? = findViewById<BetterEditText>(R.id.commentdialog_et_input)?.text
            if(comment == null || !comment.contains(tag)) return
            spanText.append(comment)
            val roundSpan = RoundBackgroundSpan(
                    this,
                    hintColor(themeConfig?.cursorStyle),
                    errorColor(themeConfig?.cursorStyle))
            // The trailing space is left out of the span. For example, userTag "@An" gives tag
            // "@An " (length 4), so the span is 0..3. The cursor stays where it was, or goes to 4
            // if there was none. An empty tag gives an empty span.
            spanText.setSpan(roundSpan, 0, tag.length - if(tag.isEmpty()) 0 else 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The cursor is read before setText, because setText resets the selection.
            val cursor = Selection.getSelectionEnd(comment).let { if (it < 0) tag.length else it }
            findViewById<BetterEditText>(R.id.commentdialog_et_input)?.setText(spanText)
            findViewById<BetterEditText>(R.id.commentdialog_et_input)?.setSelection(cursor, cursor)
        }catch (ex: Exception) {
            // the input stays unstyled when the tag span cannot be applied
        }
    }

    // Either starts a login and waits, or sends the current text. The text is sent with a colon
    // after the tagged name when the tag is present, and with the screen's tag id and name when
    // tagId is positive and tagName is non-empty.
    private fun sendComment() {
        if (!isLoggedIn(presenter.user)) {
            waitingForLogin = true
            val loginReason = if (screen.replyId == null) R.string.login_comment else R.string.login_reply
            LoginDialogFragment
                    .newInstance(LoginDialogScreen(getString(loginReason)))
                    .show(supportFragmentManager)
        } else {
            val text = findViewById<BetterEditText>(R.id.commentdialog_et_input)?.text.toString()
            val tag = screen.userTag
            // containTag uses the same test as finish, so a draft and a send treat the tag the
            // same way.
            val containTag: Boolean = !tag.isNullOrEmpty() && screen.taggedUserName != null && screen.taggedUserId != null
                    && text.contains(tag)

            val spanText = SpannableStringBuilder()
            spanText.append(text)

            //contain tag
            val userName = screen.taggedUserName
            if (containTag && !userName.isNullOrEmpty()) {
                // This adds a colon after the tagged name, assuming the tag is a one-character
                // prefix plus the name. For example, "@An hello" with taggedUserName
                // "An" gets ":" at index 3, giving "@An: hello".
                spanText.insert(text.indexOf(tag ?: "") + userName.length + 1, ":")
            }


            val tagId = screen.tagId
            val tagName = screen.tagName
            if (tagId > 0 && !tagName.isNullOrEmpty()) {
                // The formatted spanText is sent only when the tag was found; otherwise the raw
                // text goes unchanged.
                presenter.sendComment(if (containTag) spanText.toString() else text, containTag, tagId, tagName)
            } else {
                presenter.sendComment(if (containTag) spanText.toString() else text, containTag)
            }
            // This blocks further sends while one is in progress. Only onSendError makes the
            // button clickable again; on success, onCommentSent closes the dialog.
            findViewById<TextView>(R.id.commentdialog_tv_send)?.isClickable = false

            // The tag event is logged only when the tag was found and the tagged id is a non-empty
            // string.
            screen.taggedUserId?.let {
                if (containTag && it.isNotEmpty()) {
                    _LogManager.get().logEventRes(R.string.logCommentTagUser)
                }
            }

        }
    }
}
