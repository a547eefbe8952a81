/*
 * Hosts a question page as a swipe-dismissable activity whose ViewPager shows the screens the
 * presenter supplies, with page 0 as the main page and page 1 as the related page. The presenter
 * pushes screens, theme, setting text and close-button state through the View2 callbacks. Page
 * changes tell the event bus which screen stopped and which started, and keep
 * presenter.screenIndex in step. `ActivityQuestionArgs` events aimed at this activity are
 * forwarded to the presenter. In onCreate, injection must run before the bus and scheduler are
 * used. The subscription container is created there before the button clicks are added to it. In
 * onDestroy, the subscriptions are cleared and the pager's saved states are dropped.
 */
package com.welrerel.feature.questionpage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.view.WindowInsets
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.InAppNotifications
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.activity.BaseSwipeMvpActivity
import com.welrerel.app.event.ScreenSenderAction
import com.welrerel.app.event.ScreenSenderEvent
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.screen.Screen
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.disabledColorOf
import com.welrerel.app.theme.hintColorOf
import com.welrerel.app.theme.shadowColorOf
import com.welrerel.app.theme.subtitleColorOf
import com.welrerel.app.theme.subtitleShadowColorOf
import com.welrerel.device.DeviceInfo
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.data.auth.SignInProvider
import com.welrerel.di.HasComponent
import com.welrerel.feature.answerdialog.AnswerDialogActivity
import com.welrerel.feature.answerpage.AnswerPageActivity
import com.welrerel.feature.main.MainActivity
import com.welrerel.feature.question.a.ActivityQuestionArgs
import com.welrerel.mvp.StateHelper
import com.welrerel.repository.model.setting.QaNewsTabSetting
import com.welrerel.repository.model.setting.title
import com.welrerel.app.scheduling.SchedulerFactory
import com.jakewharton.rxbinding2.view.RxView
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.questionpage_activity.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class QuestionPageActivity : BaseSwipeMvpActivity<QuestionPageContract.View2, QuestionPageContract.Presenter, QuestionPageState, QuestionPageScreen>(), HasComponent<QuestionPageComponent>, QuestionPageContract.View2 {

    companion object IntentFactory {
        /** The related list's name for this companion. */
        val factory get() = this

        /**
         * Builds an explicit intent for this activity and attaches the screen with
         * BaseMvpActivity.putScreen.
         */
        fun createIntent(context: Context, screen: QuestionPageScreen): Intent {
            val intent = Intent(context, QuestionPageActivity::class.java)
            BaseMvpActivity.putScreen(intent, screen)
            return intent
        }
    }

    @Inject
    lateinit var _SignInHelper: Lazy<SignInProvider>
    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory
    @Inject
    lateinit var _Bus: EventBus
    @Inject
    lateinit var _LogManager: Lazy<EventLogger>
    private var stateKeeper: StateHelper? = null
    /**
     * Built on first access as a child of the application component, carrying a module bound to
     * this activity; createPresenter and onCreate's inject share this one instance.
     */
    override val component: QuestionPageComponent by lazy {
        BaoMoiApplication.get(this).appComponent
                .plus(QuestionPageModule(this))
    }

    override fun createPresenter(context: Context): QuestionPageContract.Presenter {
        return component.getPresenter()
    }

    override fun createViewState(context: Context): QuestionPageState {
        return QuestionPageState(screen = screen)
    }

    /**
     * The question id is part of the key, so pages for different questions keep separate view
     * states, e.g. id "42" gives "<state class name>_42".
     */
    override val viewStateKey: String get() {
        return "${QuestionPageState::class.java.name}_${screen.questionId}"
    }

    override fun canShowNotificationData(data: String): Boolean {
        // Returns exactly what isContentMismatch gives for the "qaQuestion" type and this screen's
        // question id.
        return InAppNotifications.isContentMismatch(data, "qaQuestion", screen.questionId)
    }

    override val enterAnimRes: Int
        get() = if (screen.stackRoot) super.enterAnimRes else 0

    override fun getLayoutResId(): Int {
        return R.layout.questionpage_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the @Inject fields; the bus, scheduler and logger below must not be touched before
        // this.
        component.inject(this)
        // Swipe-to-dismiss is off when this activity is the task root.
        setSwipeEnabled(!isTaskRoot)
        stateKeeper = StateHelper(presenterStore, viewStateStore)
        questionpage_vp?.addOnPageChangeListener(PageChangeListener())
        questionpage_vp?.setSwipeable(true)
        questionpage_status_bar?.setOnApplyWindowInsetsListener(StatusBarInsetListener)
        // Creates the container that the click subscriptions below add to, so it must exist before
        // them; the filter keeps only events addressed to this instance.
        disposables = CompositeDisposable(_Bus.observe(ActivityQuestionArgs::class.java)
                .filter { it.activity == this }
                .observeOn(_SchedulerFactory.computationScheduler())
                .subscribe({ selectQuestion(it) }, ErrorConsumer()))
        questionpage_iv_back?.run {
            // throttleFirst lets the first tap through and drops further taps for 500 ms, so a
            // double tap does not go back twice.
            disposables?.add(RxView.clicks(this)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe({ onBackPressed() }, ErrorConsumer()))
        }
        // Sets the initial close-button and related-label visibility from the presenter.
        showCloseButton(presenter.isCloseButtonEnabled)
        questionpage_iv_close_stack?.run {
            disposables?.add(RxView.clicks(this)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .observeOn(_SchedulerFactory.computationScheduler())
                    .subscribe({ finishWithResult() }, ErrorConsumer()))
        }
    }

    private var disposables: CompositeDisposable? = null

    override fun onDestroy() {
        // Subscriptions are cleared first so no bus event or click reaches a pager that is being
        // released.
        disposables?.clear()
        releasePager()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Sign-in results go to the provider before the base class; Lazy.get creates the provider
        // on first use.
        _SignInHelper.get().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun finish() {
        super.finish()
        // A task root that finishes opens MainActivity, so closing this page still leads to the
        // main screen.
        if (isTaskRoot) {
            startActivity(MainActivity
                    .createIntent(this, false, false, false, false))
        }
    }

    override fun startActivity(intent: Intent?) {
        val className = intent?.component?.className
        // Only intents for this app's own classes, other than the two answer screens, make the
        // presenter re-check the close button. An implicit intent has a null class name, so it
        // skips the check.
        if (className != AnswerDialogActivity::class.java.name && className != AnswerPageActivity::class.java.name && className?.contains(packageName) == true) {
            presenter.checkCloseButton()
        }
        super.startActivity(intent)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        val className = intent?.component?.className
        // Same rule as startActivity, applied to launches that expect a result.
        if (className != AnswerDialogActivity::class.java.name && className != AnswerPageActivity::class.java.name && className?.contains(packageName) == true) {
            presenter.checkCloseButton()
        }
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun onBackPressed() {
        // From the related page, back returns to page 0 with animation; from page 0 it finishes.
        if (questionpage_vp?.currentItem == 1) {
            questionpage_vp?.setCurrentItem(0, true)
        } else {
            finish()
        }
    }

    private var pagerAdapter: QuestionPageAdapter? = null

    /**
     * The first call creates the adapter and, via post, announces the first screen once the pager
     * has handled its adapter; an empty list would make first() throw. Later calls only replace
     * the adapter's screens.
     */
    override fun showScreens(screens: List<Screen>) {
        if (pagerAdapter == null) {
            val adapter = QuestionPageAdapter(supportFragmentManager, screens)
            pagerAdapter = adapter
            questionpage_vp?.adapter = adapter
            questionpage_vp?.post {
                _Bus.post(ScreenSenderAction(screens.first(), this))
            }
        } else {
            pagerAdapter?.setScreens(screens)
        }
    }

    override fun showTheme(theme: ThemeConfig2?) {
        // On MIUI, Oppo and Asus devices the status bar takes the hint color, elsewhere the
        // subtitle color; a null theme passes a null chip to the color helpers.
        questionpage_status_bar?.setBackgroundColor(if (DeviceInfo.isMiui() || DeviceInfo.isOppo() || DeviceInfo.isAsus())
            theme?.chip.hintColorOf()
        else
            theme?.chip.subtitleColorOf())
        questionpage_ll_appbar?.setBackgroundColor(theme?.chip.subtitleColorOf())
        questionpage_iv_back?.setColorFilter(theme?.chip.shadowColorOf())
        questionpage_iv_close_stack?.setColorFilter(theme?.chip.shadowColorOf())
        questionpage_tv_related?.setTextColor(theme?.chip.disabledColorOf())
        questionpage_divider_top?.setBackgroundColor(theme?.chip.subtitleShadowColorOf())
    }

    override fun showQaNewsTabSetting(qaNewsTabSetting: QaNewsTabSetting) {
        // The related title is HTML, so it is converted before display.
        questionpage_tv_related.text = TextFormatter.fromHtml(qaNewsTabSetting.qaRelated.title)
    }

    override fun showCloseButton(show: Boolean) {
        questionpage_iv_close_stack.visibility = if (show) View.VISIBLE else View.GONE
        // The related label shows only when the close button is hidden and the current page is not
        // 0, e.g. show=false with screenIndex 1 gives VISIBLE.
        questionpage_tv_related.visibility = if (!show && presenter.screenIndex != 0) View.VISIBLE else View.GONE
    }

    private fun selectQuestion(args: ActivityQuestionArgs) {
        presenter.setQuestion(args.question)
    }

    /**
     * Sizes the status-bar view to the top system inset and returns the insets unchanged, so other
     * views still receive them.
     */
    private object StatusBarInsetListener : View.OnApplyWindowInsetsListener {
        override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
            view.layoutParams = view.layoutParams.apply { this.height = insets.systemWindowInsetTop }
            return insets
        }
    }

    private fun finishWithResult() {
        // Marks the result OK before finishing, then replaces the exit transition with a fast
        // fade-out.
        setResult(Activity.RESULT_OK)
        finish()
        overridePendingTransition(0, R.anim.fast_fade_out)
    }

    private fun releasePager() {
        // Runs only while an adapter exists and sets it to null at the end, so a second call does
        // nothing. Each saved page state is removed together with its view, without retaining the
        // instance.
        pagerAdapter?.let { adapter ->
            // reset adapter, avoid strong reference to viewPager.
            questionpage_vp?.adapter = null
            adapter.getSavedStates().forEach { state ->
                stateKeeper?.removeState(state, isRetainInstance = false, isRemoveView = true)
            }
            pagerAdapter = null
        }
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // Swiping the activity away is allowed only on page 0 and never for a task root.
            setSwipeEnabled(position == 0 && !isTaskRoot)
            val presenter = presenter
            // The related label is hidden on page 0, with no question loaded, or while the close
            // button is enabled.
            questionpage_tv_related?.visibility = if (position == 0 || presenter.question == null || presenter.isCloseButtonEnabled) View.GONE else View.VISIBLE
            questionpage_iv_close_stack.visibility = if (presenter.isCloseButtonEnabled) View.VISIBLE else View.GONE
            when (position) {
                1 -> _LogManager.get().logEventRes(R.string.logRelatedQuestionSwipeOpenRelated)
            }
            // Acts only when the page really changed. For example, going from index 0 to 1 posts
            // ScreenSenderEvent for screen 0, sets the index to 1, then posts ScreenSenderAction
            // for screen 1.
            pagerAdapter?.let { adapter ->
                if (presenter.screenIndex != position) {
                    _Bus.post(ScreenSenderEvent(adapter.getScreen(presenter.screenIndex), this@QuestionPageActivity))
                    presenter.screenIndex = position
                    _Bus.post(ScreenSenderAction(adapter.getScreen(presenter.screenIndex), this@QuestionPageActivity))
                }
            }
        }
    }
}
