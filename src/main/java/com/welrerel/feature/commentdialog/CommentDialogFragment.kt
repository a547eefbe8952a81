/*
 * A full-screen dialog for writing a comment or a reply on an article, video, poll or answer. When
 * the view is created it fills the input from the screen's user tag, styles the tagged name with a
 * rounded background span, shows the keyboard and wires Rx streams: a root click dismisses, text
 * changes enable the send button, and a send click runs sendComment. Sending needs a logged-in
 * user; otherwise a login dialog opens and a flag makes onUserChanged resend after login, while
 * onDismiss2 clears that flag. The presenter answers with onCommentSent or onSendError. On dismiss
 * the typed text is saved as a draft in ContentCache under keys chosen by tag, reply id and
 * content type.
 */
package com.welrerel.feature.commentdialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.drawable.TransparentDrawable
import com.welrerel.app.fragment.BaseMvpDialogFragment
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.view.AutoSwitchTextView
import com.welrerel.app.view.BetterEditText
import com.welrerel.app.view.RoundBackgroundSpan
import com.welrerel.data.ContentCache
import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.data.auth.SignInProvider
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.device.util.ActivityUtils
import com.welrerel.di.HasComponent
import com.welrerel.feature.logindialog.LoginDialogFragment
import com.welrerel.feature.logindialog.LoginDialogScreen
import com.welrerel.feature.videodetail.events.CommentDialogDismissedEvent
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
import io.reactivex.functions.Function
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import com.welrerel.app.theme.cursorColor
import com.welrerel.app.theme.handleColor
import com.welrerel.app.theme.highlightColors
import com.welrerel.app.theme.selectionColor

class CommentDialogFragment :
    BaseMvpDialogFragment<CommentDialogContract.View, CommentDialogContract.CommentPresenter, CommentDialogViewState, CommentDialogScreen>(),
    HasComponent<CommentDialogComponent>,
    CommentDialogContract.View,
    LoginDialogFragment.LoginDialogListener {

    @Inject
    lateinit var schedulerFactory: SchedulerFactory
    @Inject
    lateinit var dataCache: Lazy<ContentCache>
    @Inject
    lateinit var eventBus: EventBus
    @Inject
    lateinit var localStore: Lazy<SignInProvider>
    @Inject
    lateinit var logManager: Lazy<EventLogger>

    /**
     * Built lazily from the application component with a module holding this fragment; the
     * context!! means the first access must happen while attached, which the inject call in
     * onViewCreated does.
     */
    override val component: CommentDialogComponent by lazy {
        BaoMoiApplication.get(context!!).appComponent.plus(CommentDialogModule(
                    this
                )
        )
    }

    // set when sending was postponed until the user logs in
    private var pendingSendAfterLogin: Boolean = false

    /**
     * Created in onViewCreated and disposed then nulled in onDestroyView, so click and text
     * subscriptions end with the view; the safe-call adds do nothing while it is null.
     */
    private var disposables: CompositeDisposable? = null

    override fun getLayoutId(): Int {
        return R.layout.commentdialog_activity
    }


    /**
     * setStyle must run before super.onCreateDialog, because the dialog is built from the style
     * and theme set at that point.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialog)
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(TransparentDrawable())
        return dialog
    }

    /**
     * The window size is set here rather than in onCreateDialog; MATCH_PARENT fills the screen,
     * and ADJUST_RESIZE shrinks the window above the keyboard so the input row stays visible.
     */
    override fun onStart() {
        super.onStart()
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection comes first because schedulerFactory, dataCache and the other injected fields
        // are used further down.
        component.inject(this)
        val defaultContent = TextFormatter.format(screen.userTag)
        val replayName =  screen.taggedUserName
        // The styled branch needs the tagged name, the tagged id and a non-empty formatted tag;
        // otherwise the plain tag text, or nothing, is set.
        if (replayName != null && screen.taggedUserId != null && !defaultContent.isNullOrEmpty()) {
            val spannableStringBuilder = SpannableStringBuilder()
            spannableStringBuilder.append(defaultContent)
            val replayTagSpan = RoundBackgroundSpan(context, R.color.black, R.color.userTagBg)
            // The span covers the first 1 + name-length characters; for a 3-character name it
            // spans indices 0 to 4, end excluded, and EXCLUSIVE_EXCLUSIVE keeps text typed at its
            // edges unstyled.
            spannableStringBuilder.setSpan(replayTagSpan, 0, 1 + (screen.taggedUserName?.length?:0), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            this.view?.findViewById<BetterEditText>(R.id.commentdialog_et_input)?.setText(spannableStringBuilder)
            // Puts the cursor after the prefilled tag so typing continues behind it.
            this.view?.findViewById<BetterEditText>(R.id.commentdialog_et_input)?.setSelection(defaultContent.length, defaultContent.length)
        } else {
            this.view?.findViewById<BetterEditText>(R.id.commentdialog_et_input)?.setText(defaultContent)
            this.view?.findViewById<BetterEditText>(R.id.commentdialog_et_input)?.setSelection(defaultContent?.length?:0, defaultContent?.length?:0)
        }

        this.view?.findViewById<BetterEditText>(R.id.commentdialog_et_input)?.onBackListener = object :
            BetterEditText.OnBackListener {
            override fun onBack() {
                dismissAllowingStateLoss()
            }
        }
        // Posting defers the keyboard request until the input is attached and laid out.
        this.view?.findViewById<BetterEditText>(R.id.commentdialog_et_input)?.post({
            ActivityUtils.showKeyboard(this.view?.findViewById<BetterEditText>(R.id.commentdialog_et_input), context!!)
        })
        disposables = CompositeDisposable()
        this.view?.findViewById<FrameLayout>(R.id.root)?.let {
            // throttleFirst keeps only the first tap in each 500 ms window, so a double tap leads
            // to one dismiss.
            disposables?.add(RxView.clicks(it)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(schedulerFactory.computationScheduler())
                .subscribe({
                    dismissAllowingStateLoss()
                }, ErrorConsumer()))
        }
        // swallows clicks on the input area so they do not reach the root
        this.view?.findViewById<LinearLayout>(R.id.commentdialog_ll_input)?.let {
            disposables?.add(RxView.clicks(it)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(schedulerFactory.computationScheduler())
                .subscribe(NoOpConsumer, ErrorConsumer()))
        }
        this.view?.findViewById<BetterEditText>(R.id.commentdialog_et_input)?.let {
            // textChanges also emits the current text on subscribe, so the send button starts
            // enabled or disabled to match the prefilled input.
            disposables?.add(RxTextView.textChanges(it)
                .map(NonEmptyTextFunction)
                .observeOn(schedulerFactory.computationScheduler())
                .subscribe({ enable ->
                    this.view?.findViewById<TextView>(R.id.commentdialog_tv_send)?.setEnabled(enable)
                }, ErrorConsumer()))
        }
        this.view?.findViewById<TextView>(R.id.commentdialog_tv_send)?.let {
            disposables?.add(RxView.clicks(it)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe({ _ -> sendComment() }, ErrorConsumer()))
        }
        // Both shared draft entries are emptied once the dialog is open; onDismiss writes a fresh
        // draft when the dialog closes.
        dataCache.get().putCommentDialogScreen("comment_dialog_screen_cache_input_with_tag", null)
        dataCache.get().putValue("comment_dialog_screen_cache_input_not_tag", null)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        disposables?.dispose()
        disposables = null
        super.onDestroyView()
    }

    override fun updateThemeColors(themeConfig: ThemeConfig2?) {
        // Every color comes from themeConfig's cursorStyle; a null config passes null to the color
        // helpers.
        view?.findViewById<LinearLayout>(R.id.commentdialog_ll_input)?.setBackgroundColor(selectionColor(themeConfig?.cursorStyle))
        view?.findViewById<BetterEditText>(R.id.commentdialog_et_input)?.setTextColor(cursorColor(themeConfig?.cursorStyle))
        view?.findViewById<BetterEditText>(R.id.commentdialog_et_input)?.setHintTextColor(handleColor(themeConfig?.cursorStyle))
        view?.findViewById<TextView>(R.id.commentdialog_tv_send)?.setTextColor(highlightColors(themeConfig?.cursorStyle))
    }

    override fun showHints(commentSetting: CommentSetting) {
        view?.findViewById<AutoSwitchTextView>(R.id.commentdialog_tv_hint)?.setTexts(commentSetting.hints)
    }

    override fun showPlaceHolder(placeHolderSetting: PlaceHolderSetting) {
        // A null replyId means a top-level comment, so the comment placeholder is used; a null or
        // empty setting falls back to the string resource for that mode.
        var hint = if (screen.replyId == null) placeHolderSetting.commentKeyboardInput else placeHolderSetting.replyKeyboardInput
        view?.findViewById<BetterEditText>(R.id.commentdialog_et_input)?.hint = if (hint.isNullOrEmpty())
            if (screen.replyId == null) getString(R.string.comment_input) else getString(R.string.comment_reply)
        else
            hint
    }

    override fun onUserChanged(user: User?) {
        // The flag is cleared before sending so a later user update cannot send the same text
        // again.
        if (user.isLoggedIn() && pendingSendAfterLogin) {
            pendingSendAfterLogin = false
            sendComment()
        }
    }


    override fun onDismiss(dialogInterface: DialogInterface) {
        // Text is read before super.onDismiss so the current input is still available.
        val typingContent = view?.findViewById<BetterEditText>(R.id.commentdialog_et_input)?.getText().toString()
        val replayContent = screen.userTag
        // When the tag text is still in the input, the whole screen is cached with the typed text
        // so the tag can be rebuilt later.
        if (!replayContent.isNullOrEmpty() && screen.taggedUserName != null && screen.taggedUserId != null && typingContent.contains(replayContent) && screen.taggedUserId != null) {
            dataCache.get().putCommentDialogScreen("comment_dialog_screen_cache_input_with_tag", screen.copyWithInput(typingContent))
        } else {
            val textToCache = view?.findViewById<BetterEditText>(R.id.commentdialog_et_input)?.text.toString()
            // A reply stores its text under the shared untagged key and clears the per-content
            // label. A top-level comment stores it under a per-content key; for a VIDEO with
            // contentId 42 that key is "comment_video_42". Other content types store nothing.
            if (screen.replyId != null) {
                dataCache.get().putValue("comment_dialog_screen_cache_input_not_tag", textToCache)
                when (screen.contentType) {
                    ContentType.ARTICLE -> dataCache.get().putLabel("comment_article_${screen.contentId}", null)
                    ContentType.VIDEO -> dataCache.get().putLabel("comment_video_${screen.contentId}", null)
                    ContentType.POLL -> dataCache.get().putLabel("comment_poll_${screen.contentId}", null)
                    ContentType.ANSWER -> dataCache.get().putLabel("comment_answer_${screen.contentId}", null)
                    else -> {
                    }
                }
            } else {
                when (screen.contentType) {
                    ContentType.ARTICLE -> dataCache.get().putLabel("comment_article_${screen.contentId}", textToCache)
                    ContentType.VIDEO -> dataCache.get().putLabel("comment_video_${screen.contentId}", textToCache)
                    ContentType.POLL -> dataCache.get().putLabel("comment_poll_${screen.contentId}", textToCache)
                    ContentType.ANSWER -> dataCache.get().putLabel("comment_answer_${screen.contentId}", textToCache)
                    else -> {
                    }
                }
            }

        }
        super.onDismiss(dialogInterface)
        // Listeners get CommentDialogDismissedEvent after the base dismiss has run.
        eventBus.post(CommentDialogDismissedEvent())
    }

    override fun onCommentSent(message: String) {
        dataCache.get().putCommentDialogScreen("comment_dialog_screen_cache_input_with_tag", null)
        dataCache.get().putValue("comment_dialog_screen_cache_input_not_tag", null)
        // The input is emptied before dismissing, so the onDismiss that follows stores an empty
        // string and not the sent text.
        view?.findViewById<BetterEditText>(R.id.commentdialog_et_input)?.setText("")
        when (screen.contentType) {
            ContentType.ARTICLE -> dataCache.get().putLabel("comment_article_${screen.contentId}", null)
            ContentType.VIDEO -> dataCache.get().putLabel("comment_video_${screen.contentId}", null)
            ContentType.POLL -> dataCache.get().putLabel("comment_poll_${screen.contentId}", null)
            ContentType.ANSWER -> dataCache.get().putLabel("comment_answer_${screen.contentId}", null)
            else -> {
            }
        }
        // An empty message skips the toast; otherwise it is shown centred on screen.
        if (message.isNotEmpty()) {
            val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
        dismissAllowingStateLoss()
    }

    override fun onSendError(throwable: Throwable) {
        // sendComment made the send button unclickable, and it becomes clickable again here so the
        // user can retry.
        view?.findViewById<TextView>(R.id.commentdialog_tv_send)?.setClickable(true)
        view?.findViewById<BetterEditText>(R.id.commentdialog_et_input)?.post({
            ActivityUtils.showKeyboard(view?.findViewById<BetterEditText>(R.id.commentdialog_et_input), context!!)
        })
        // UnknownHostException shows the no-network message; any other error shows the failure
        // text filled with the throwable's message.
        if (throwable is UnknownHostException) {
            Toast.makeText(context, getString(R.string.comment_dialog_send_no_network), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, getString(R.string.comment_dialog_send_fail, throwable.message), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Called when the login dialog closes; the pending send is dropped and the keyboard is shown
     * again for the comment input.
     */
    override fun onDismiss2() {
        pendingSendAfterLogin = false
        view?.findViewById<BetterEditText>(R.id.commentdialog_et_input)?.post({
            ActivityUtils.showKeyboard(view?.findViewById<BetterEditText>(R.id.commentdialog_et_input), context!!)
        })
    }

    private fun sendComment() {
        // Without a logged-in user the send is postponed: the login dialog opens, with reply or
        // comment wording chosen by replyId, and onUserChanged finishes the send.
        if (!presenter.user.isLoggedIn()) {
            pendingSendAfterLogin = true
            val labelRes = if (screen.replyId == null) R.string.login_comment else R.string.login_reply
            val loginScreen = LoginDialogScreen(getString(labelRes))
            val loginDialog = LoginDialogFragment.newInstance(loginScreen)
            loginDialog.show(childFragmentManager)
        } else {
            val typingContent = view?.findViewById<BetterEditText>(R.id.commentdialog_et_input)?.getText().toString()
            val replayContent = screen.userTag
            var hasReplyContent = false
            // hasReplyContent is true only when all tag data is present and the typed text still
            // contains the tag text; if the user deleted it, the comment is sent as plain text.
            if (!replayContent.isNullOrEmpty() && screen.taggedUserName != null && screen.taggedUserId != null) {
                hasReplyContent = typingContent.contains(replayContent)
            }
            val ssbComment = SpannableStringBuilder()
            ssbComment.append(typingContent)
            val rrName = screen.taggedUserName
            if (hasReplyContent && !rrName.isNullOrEmpty()) {
                // The tag is 1 + tagUserName.length characters, so the colon goes right after it,
                // wherever it sits. For example, a 2-character name at the start makes the tag
                // indices 0..2 and the colon lands at index 3. This only runs when the prefilled
                // reply text is still in the input.
                ssbComment.insert(typingContent.indexOf(replayContent ?: "") + rrName.length + 1, ":")
            }
            // The presenter gets the colon version only when the tag was kept, plus a flag saying
            // so. The button stays unclickable until onSendError, while success dismisses the
            // dialog.
            presenter.sendComment(if (hasReplyContent) ssbComment.toString() else typingContent, hasReplyContent)
            view?.findViewById<TextView>(R.id.commentdialog_tv_send)?.setClickable(false)
            val tagId = screen.taggedUserId
            tagId?.let {
                // The tag-user event is logged only for a kept tag with a non-empty tagged id.
                if (hasReplyContent && it.isNotEmpty()) {
                    logManager.get().logEventRes(R.string.logCommentTagUser)
                }
            }
        }
    }

    /**
     * Maps each text change to whether the text is non-empty; the cast assumes textChanges emits
     * CharSequence, and an empty string yields false, which disables send.
     */
    private object NonEmptyTextFunction : Function<Any, Boolean> {
        override fun apply(t: Any): Boolean {
            return (t as CharSequence).isNotEmpty()
        }
    }

    /**
     * Ignores each click, so subscribing has no effect beyond consuming the click.
     */
    private object NoOpConsumer : Consumer<Any> {
        override fun accept(t: Any) {
        }
    }

    override fun createPresenter(context: Context?): CommentDialogContract.CommentPresenter {
        // The presenter comes from this fragment's component, so it shares the module built for
        // it.
        return component.presenter()
    }

    override fun createViewState(context: Context?): CommentDialogViewState {
        // The view state is built around the current screen.
        return CommentDialogViewState(screen)
    }

    override val viewStateKey: String
        get() = CommentDialogViewState::class.java.name

    companion object {

        /**
         * The screen is attached before the fragment is shown, because the lifecycle methods read
         * it.
         */
        fun newInstance(screen: CommentDialogScreen): CommentDialogFragment {
            val fragment = CommentDialogFragment()
            fragment.setScreen(screen)
            return fragment
        }
    }
}
