/*
 * Hosts a two-page ViewPager for one answer, with a bottom bar holding a write box, a comment icon
 * with a count, and an avatar. The presenter supplies the pages, theme, user and placeholder
 * settings through the `show*` callbacks. Bus events that carry this activity instance drive the
 * comment state and the answer's count. A timer rotates hint text in the write box while certain
 * states hold. `onCreate` must inject the component before any injected field is read, and
 * `onDestroy` tears down subscriptions, the timer and the pager adapter before calling super.
 */
package com.welrerel.feature.answerpage

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View

import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.ImageLoader
import com.welrerel.app.InAppNotifications
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.activity.BaseSwipeMvpActivity
import com.welrerel.app.event.ContentRef
import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.app.event.ScreenSenderEvent
import com.welrerel.app.screen.Screen
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.backgroundColorOf
import com.welrerel.app.theme.countColorOf
import com.welrerel.app.theme.dividerColorOf
import com.welrerel.app.theme.errorColorOf
import com.welrerel.app.theme.highlightColorOf
import com.welrerel.app.theme.pressedColorOf
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.theme.subtitleColorOf
import com.welrerel.app.theme.titleColorOf
import com.welrerel.app.theme.titleShadowColorOf
import com.welrerel.app.theme.warningColorOf
import com.welrerel.app.util.CommentText
import com.welrerel.di.HasComponent
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.device.DeviceInfo
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.data.ContentCache
import com.welrerel.data.ContentTypeResolver
import com.welrerel.data.auth.SignInProvider
import com.welrerel.feature.answer.event.AnswerArgs
import com.welrerel.feature.commentdialog.CommentDialogActivity
import com.welrerel.feature.commentdialog.CommentDialogScreen
import com.welrerel.feature.content.params.ActivityFlagParams
import com.welrerel.feature.main.MainActivity
import com.welrerel.mvp.StateHelper
import com.welrerel.repository.model.User
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.PlaceHolderSetting
import com.jakewharton.rxbinding2.view.RxView

import dagger.Lazy
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.answerpage_activity.*
import org.greenrobot.eventbus.EventBus

import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * Acts as its own MVP view. Presenter and view state are created through the base class hooks
 * below.
 */
class AnswerPageActivity : BaseSwipeMvpActivity<ContentContract.ContentView, ContentContract.ContentPresenter, AnswerPageModel, AnswerPageScreen>()
        , HasComponent<AnswerPageComponent>
        , ContentContract.ContentView {

    @Inject
    lateinit var _SignInHelper: Lazy<SignInProvider>

    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory

    @Inject
    lateinit var _LogManager: Lazy<EventLogger>

    @Inject
    lateinit var _Bus: com.welrerel.device.errors.EventBus

    @Inject
    lateinit var _DataCache: Lazy<ContentCache>

    @Inject
    lateinit var _PlaceholderAvatar: Lazy<Drawable>

    /**
     * Built lazily from the application component on first access, which is either
     * `createPresenter` or `inject` in `onCreate`.
     */
    override val component: AnswerPageComponent by lazy { BaoMoiApplication[this].appComponent.add(ItemListBuilder(this)) }

    private var pagerAdapter: AnswerPagePagerAdapter? = null

    private var mvpRegistry: StateHelper? = null

    private var disposables: CompositeDisposable? = null

    private var placeholderTimer: Disposable? = null

    /**
     * Last flag received through `ActivityFlagParams`. `countVisible` caches whether the count
     * badge should show when page 0 is selected again.
     */
    private var commentHidden: Boolean = false
    private var countVisible: Boolean = false

    /**
     * Position in the current placeholder list. It is not reset when a cycle restarts and only
     * wraps to 0 once it passes the list's end.
     */
    private var placeholderIndex = 0

    override fun createPresenter(context: Context): ContentContract.ContentPresenter {
        return component.getPresenter()
    }

    override fun createViewState(context: Context): AnswerPageModel {
        return AnswerPageModel(screen)
    }

    /**
     * Keyed by `answerId`, so instances for different answers keep separate view states.
     */
    override val viewStateKey: String get() {
        return AnswerPageModel::class.java.name + "_" + screen.answerId
    }

    /**
     * Returning 0 turns off edge swipe-to-dismiss for screens marked not swipeable.
     */
    override fun getSwipeEdgeFlags(): Int {
        return if (screen.isSwipeable) {
            super.getSwipeEdgeFlags()
        } else {
            0
        }
    }

    override fun canShowNotificationData(data: String): Boolean {
        return InAppNotifications.isContentMismatch(data, "qaAnswer", screen.answerId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any `@Inject` field below is used.
        component.inject(this)
        // When nothing sits beneath this activity in the task, swipe-to-dismiss stays off.
        setSwipeEnabled(!isTaskRoot)
        // Create registry
        mvpRegistry = StateHelper(presenterStore, viewStateStore)

        answerpage_vp?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Swipe-to-dismiss is allowed only on page 0, and never when the activity is the
                // task root.
                setSwipeEnabled(position == 0 && !isTaskRoot)
                // Page 1 starts the hint rotation and logs the comment view. Page 0 stops the
                // rotation.
                when (position) {
                    1 -> {
                        presenter.getPlaceHolderSetting()?.apply { startPlaceholderCycle(this) }
                        _LogManager.get().log(R.string.logCommentViewOpenAnswer)
                    }
                    0 -> placeholderTimer?.dispose()
                }
                answerpage_iv_comment?.setImageResource(when (position) {
                    1 -> R.drawable.ic_tab_news_normal
                    else -> R.drawable.home_news_detail_icon_comment_normal
                })
                // The count badge shows only on page 0, and then only if `countVisible` was set by
                // `updateCommentState`.
                answerpage_tv_count?.visibility = when (position) {
                    0 -> if (countVisible) View.VISIBLE else View.GONE
                    else -> View.GONE
                }
                // While comments are hidden, the icon stays visible only on page 1, where it leads
                // back to page 0.
                answerpage_iv_comment?.visibility = if (position != 1 && commentHidden) View.GONE else View.VISIBLE
                // Before `showScreens` has created the adapter, no screen events are posted.
                val adapter = pagerAdapter ?: return
                // `getCurrentPage` is read before `setCurrentPage`, so the sender event names the
                // screen being left and the action names the screen just entered. Reselecting the
                // same page posts nothing.
                if (presenter.getCurrentPage() != position) {
                    _Bus.post(
                            ScreenSenderEvent(
                                    adapter.getScreen(presenter.getCurrentPage()), this@AnswerPageActivity
                            )
                    )
                    presenter.setCurrentPage(position)
                    _Bus.post(
                            ScreenSenderAction(
                                    adapter.getScreen(presenter.getCurrentPage()), this@AnswerPageActivity
                            )
                    )
                }
            }
        })
        answerpage_vp?.setSwipeable(true)

        // Both streams are filtered by identity to this activity instance, so events aimed at
        // other open activities are ignored. Handlers run on the UI scheduler.
        disposables = CompositeDisposable(
                _Bus
                        .observe(ActivityFlagParams::class.java)
                        .filter {
                            it.parent == this
                        }
                        .observeOn(_SchedulerFactory.uiScheduler())
                        .subscribe({
                            updateCommentState(it)
                        }, ErrorConsumer()),
                _Bus
                        .observe(AnswerArgs::class.java)
                        .filter {
                            it.activity == this
                        }
                        .observeOn(_SchedulerFactory.uiScheduler())
                        .subscribe({
                            showAnswer(it)
                        }, ErrorConsumer())
        )

        answerpage_tv_write?.also {
            // `throttleFirst` keeps the first tap and drops any others within 500 ms, so a double
            // tap opens one comment box. The same pattern applies to the buttons below.
            disposables?.add(RxView.clicks(it)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.uiScheduler())
                    .subscribe({
                        openCommentBox()
                    }, ErrorConsumer()))
        }
        answerpage_iv_comment?.also {
            disposables?.add(RxView.clicks(it)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.uiScheduler())
                    .subscribe({
                        togglePage()
                    }, ErrorConsumer()))
        }
        answerpage_iv_avatar?.also {
            disposables?.add(RxView.clicks(it)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.uiScheduler())
                    .subscribe({
                        // For a logged-in user, tapping the avatar does nothing.
                        if (!presenter.getUser().isLoggedIn()) {
                            openCommentBox()
                        }
                    }, ErrorConsumer()))
        }
        answerpage_iv_back?.also {
            disposables?.add(RxView.clicks(it)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.uiScheduler())
                    .subscribe({
                        onBackPressed()
                    }, ErrorConsumer()))
        }
        answerpage_status_bar?.setOnApplyWindowInsetsListener { v, insets ->
            // Size the status bar view to the top inset
            val params = v.layoutParams
            // The status bar view's height follows the top system window inset. The insets are
            // returned unconsumed.
            params.height = insets.systemWindowInsetTop
            v.layoutParams = params
            insets
        }
    }

    override fun onDestroy() {
        // Subscriptions and the timer are disposed before the adapter is released, so no callback
        // touches the pager after it has been detached.
        disposables?.dispose()
        placeholderTimer?.dispose()
        releasePagerAdapter()
        super.onDestroy()
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)
        postponeEnterTransition()
        val id = data?.getStringExtra("id")
        // `getIntExtra` gives -1 when the key is absent, so `index` is null only when `data` is
        // null.
        val index = data?.getIntExtra("index", -1)
        val guid = data?.getStringExtra("guid")
        // A ContentRef is posted only when all three extras are present; without them there is
        // nothing to wait for, and the transition starts at once.
        if (id != null && index != null && guid != null) {
            EventBus.getDefault().post(ContentRef(id, index, guid))
        } else {
            startPostponedEnterTransition()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The sign-in helper sees every result before the base class does.
        _SignInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // On page 1, back returns to page 0 instead of closing the activity.
        if (answerpage_vp?.currentItem == 1) {
            answerpage_vp?.setCurrentItem(0, true)
        } else {
            finish()
        }
    }

    override fun finish() {
        super.finish()
        // When this activity was the task root, `MainActivity` is started as it closes.
        if (isTaskRoot) startActivity(MainActivity.createIntent(this, false, false, false, false))
    }

    override fun showScreens(screens: List<Screen>) {
        // On the first call, the adapter is created and the first screen is announced after the
        // pager's next layout pass via `post`. Later calls only replace the adapter's screens.
        if (pagerAdapter == null) {
            pagerAdapter = AnswerPagePagerAdapter(supportFragmentManager, screens)
            answerpage_vp?.adapter = pagerAdapter
            answerpage_vp?.post {
                _Bus.post(ScreenSenderAction(screens.first(), this))
            }
        } else {
            pagerAdapter?.setScreens(screens)
        }
    }

    override fun showTheme(theme: ThemeConfig2?) {
        // Set status bar background
        answerpage_status_bar?.setBackgroundColor(
                if (DeviceInfo.isMiui() || DeviceInfo.isOppo() || DeviceInfo.isAsus()) {
                    theme?.chip.titleShadowColorOf()
                } else {
                    theme?.chip.titleColorOf()
                }
        )
        // Set Header Background
        answerpage_ll_appbar?.setBackgroundColor(ShadowStyles.resolveStartColor(theme?.header))
        answerpage_ll_appbar?.setBackgroundColor(theme?.chip.titleColorOf())
        // Set Back Button
        answerpage_iv_back?.setColorFilter(theme?.chip.highlightColorOf())
        answerpage_tv_title?.setTextColor(theme?.chip.subtitleColorOf())
        // Set border color
        answerpage_divider_top?.setBackgroundColor(theme?.chip.dividerColorOf())
        answerpage_vp?.setBackgroundColor(theme?.chip.titleColorOf())
        answerpage_divider_bottom?.setBackgroundColor(theme?.chip.errorColorOf())

        answerpage_fl_action_bar?.setBackgroundColor(theme?.chip.countColorOf())
        answerpage_iv_avatar?.setColor(theme?.chip.countColorOf())
        answerpage_tv_write?.setTextColor(theme?.chip.warningColorOf())
        answerpage_iv_comment?.setColorFilter(theme?.chip.pressedColorOf())
    }

    override fun showPlaceHolderSetting(placeHolderSetting: PlaceHolderSetting) {
        // A null or empty default keeps the existing write-box text.
        if (!placeHolderSetting.commentToolbarDefault.isNullOrEmpty()) {
            answerpage_tv_write?.text = placeHolderSetting.commentToolbarDefault
        }
        // The rotation restarts here only when page 1 is showing, which matches `onPageSelected`.
        if (answerpage_vp?.currentItem == 1) {
            startPlaceholderCycle(placeHolderSetting)
        }
    }

    override fun showUser(user: User?) {
        // A logged-in user gets the avatar image with a placeholder drawable and the frame shown.
        // Otherwise any pending image load is cleared first, so it cannot overwrite the write icon
        // set next.
        if (user.isLoggedIn()) {
            val requestOption = RequestOptions().placeholder(_PlaceholderAvatar.get()).centerInside()
            ImageLoader.with(this).load(user?.avatar).apply(requestOption).into(answerpage_iv_avatar)
            answerpage_iv_frame?.visibility = View.VISIBLE
        } else {
            ImageLoader.with(this).clear(answerpage_iv_avatar)
            answerpage_iv_avatar?.setImageResource(R.drawable.ic_write_normal)
            answerpage_iv_frame?.visibility = View.GONE
        }
    }

    private fun showAnswer(args: AnswerArgs) {
        val answer = args.answer
        // For example, a count of 0 hides the badge. Any positive count is shown as abbreviated
        // text.
        if (answer.commentCount > 0) {
            answerpage_tv_count?.visibility = View.VISIBLE
            answerpage_tv_count?.text = CommentText.abbreviateCount(answer.commentCount)
        } else {
            answerpage_tv_count?.visibility = View.GONE
        }
        // A new answer resets the comment state to not hidden. This runs after the count text is
        // set, so `countVisible` sees that text.
        updateCommentState(ActivityFlagParams(this, false))
        presenter.setAnswer(answer)
    }

    private fun releasePagerAdapter() {
        // Detaches the adapter from the pager, then releases each stored page state through the
        // registry. Clearing the field lets a later `showScreens` build a new adapter.
        pagerAdapter?.apply {
            answerpage_vp?.adapter = null
            for (s in getStates()) {
                mvpRegistry?.release(s, false, true)
            }
            pagerAdapter = null
        }
    }

    private fun openCommentBox() {
        // Any cached draft is looked up under `"comment_answer_"` plus `answerId` and passed into
        // the dialog screen, together with the answer id and the ANSWER content type.
        val screen = CommentDialogScreen(
                _DataCache.get().getValue("comment_answer_" + screen.answerId),
                screen.answerId,
                null,
                ContentTypeResolver.ContentType.ANSWER,
                null,
                null,
                -1,
                null
        )
        startActivity(CommentDialogActivity.createIntent(this, screen))
        // The dialog fades in, and this activity runs no exit animation.
        overridePendingTransition(R.anim.fade_in, 0)
        _LogManager.get().log(R.string.logOpenCommentBoxAnswer)
    }

    private fun togglePage() {
        answerpage_vp?.apply {
            val current = currentItem
            // `(current + 1) % 2` flips 0 to 1 and 1 to 0. While comments are hidden, a tap on
            // page 0 does nothing, but a tap on page 1 still returns to page 0.
            if (!commentHidden || current != 0) {
                setCurrentItem((current + 1) % 2, true)
            }
        }
    }

    private fun updateCommentState(params: ActivityFlagParams) {
        commentHidden = params.flag
        // The badge needs all of: comments not hidden, page 0 selected, and non-empty count text.
        countVisible = (!commentHidden)
                && answerpage_vp?.currentItem == 0
                && !answerpage_tv_count?.text.isNullOrEmpty()

        answerpage_tv_count?.visibility = if (countVisible) View.VISIBLE else View.GONE
        answerpage_iv_comment?.visibility = if (commentHidden) View.GONE else View.VISIBLE
        // While comments are hidden, swiping between pages is disabled and only the toggle logic
        // above moves the pager.
        answerpage_vp?.setSwipeable(!commentHidden)

        // A true flag starts the hint rotation; a false flag stops it.
        if (params.flag) {
            presenter.getPlaceHolderSetting()?.apply { startPlaceholderCycle(this) }
        } else {
            placeholderTimer?.dispose()
        }
    }

    private fun startPlaceholderCycle(setting: PlaceHolderSetting) {
        // A cycle time of zero or less disables rotation and leaves any running timer untouched.
        if (setting.placeHolderCycleTime <= 0) return
        // Disposing the old timer first guarantees that only one rotation runs at a time.
        placeholderTimer?.dispose()
        // `interval` first emits after one full period. For example, with 3000 ms the first hint
        // change comes 3 s after start.
        placeholderTimer = Observable.interval(setting.placeHolderCycleTime, TimeUnit.MILLISECONDS)
                .observeOn(_SchedulerFactory.uiScheduler())
                .subscribe({
                    // The list is chosen again on every tick, so it follows changes in the
                    // presenter's comment count.
                    val list = if (presenter.getCommentCount() == 0) {
                        setting.commentToolbarNoComment.orEmpty()
                    } else {
                        setting.commentToolbarHaveComment.orEmpty()
                    }
                    if (list.isNotEmpty()) {
                        // The list may switch to a shorter one between ticks
                        if (placeholderIndex >= list.size)
                            placeholderIndex = 0
                        answerpage_tv_write?.text = list[placeholderIndex]
                        placeholderIndex++
                    }
                }, ErrorConsumer())
    }

    override fun getLayoutResId(): Int {
        return R.layout.answerpage_activity
    }

    companion object {
        /**
         * The screen travels inside the intent through `putScreen`, which the base class reads
         * back as `screen`.
         */
        fun createIntent(context: Context, screen: AnswerPageScreen): Intent {
            val intent = Intent(context, AnswerPageActivity::class.java)
            BaseMvpActivity.putScreen(intent, screen)
            return intent
        }
    }
}
