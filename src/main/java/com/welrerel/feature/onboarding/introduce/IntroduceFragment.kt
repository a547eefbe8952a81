/*
 * Shows the introduction step of onboarding: a welcome title, message and image, plus login and
 * skip buttons. Button taps and bus events become calls on the presenter. The presenter's results
 * come back through the view methods, and several of these post onboarding state events to the
 * shared EventBus. Every subscription made in onViewCreated sits in one CompositeDisposable that
 * onDestroyView disposes, so the subscriptions last only as long as the view.
 */
package com.welrerel.feature.onboarding.introduce

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.bumptech.glide.Glide
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.fragment.BaseMvpFragment
import com.welrerel.app.screen.Screen
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.di.HasComponent
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.feature.onboarding.onboarding.state.OnboardingIdle
import com.welrerel.feature.onboarding.onboarding.state.OnboardingIndex
import com.welrerel.feature.onboarding.onboarding.state.OnboardingPlaceholder
import com.welrerel.feature.onboarding.onboarding.state.OnboardingProgress
import com.welrerel.feature.onboarding.onboarding.state.OnboardingZones
import com.welrerel.repository.model.User
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.OnBoardingSetting
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.introduce_fragment.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class IntroduceFragment : BaseMvpFragment<IntroduceContract.IntroduceView, IntroduceContract.IntroducePresenter, IntroduceState, IntroduceScreen>(), HasComponent<IntroduceComponent>, IntroduceContract.IntroduceView {

    companion object {
        fun newInstance(screen: IntroduceScreen): IntroduceFragment {
            val f = IntroduceFragment()
            f.setScreen(screen)
            return f
        }
    }

    @Inject lateinit var schedulerFactory: SchedulerFactory
    @Inject lateinit var logManager: dagger.Lazy<EventLogger>
    @Inject lateinit var eventBus: EventBus

    /**
     * Built on first access from the application's component. context!! throws if this runs while
     * the fragment has no context. Both createPresenter and onViewCreated rely on it.
     */
    override val component: IntroduceComponent by lazy {
        BaoMoiApplication.get(context!!).appComponent.introduceComponent(IntroduceModule(this))
    }

    /**
     * Null until onViewCreated; replaced on each view creation and disposed in onDestroyView.
     */
    private var disposables: CompositeDisposable? = null

    override fun getLayoutId(): Int = R.layout.introduce_fragment

    override val viewStateKey: String
        get() = IntroduceState::class.java.name

    override fun createViewState(context: Context): IntroduceState {
        return IntroduceState()
    }

    override fun createPresenter(context: Context): IntroduceContract.IntroducePresenter {
        return component.getPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // attachView is called before the lateinit fields eventBus and schedulerFactory are read
        // below; reading them while unset would throw.
        component.attachView(this)
        // An OnboardingIndex event with index 0 ends the introduction like a skip, but without the
        // skip log event.
        disposables = CompositeDisposable(
                eventBus
                        .observe(OnboardingIndex::class.java)
                        .filter(SuccessEventFilter)
                        .observeOn(schedulerFactory.computationScheduler())
                        .subscribe(Consumer<OnboardingIndex> { finishIntroduce(false) }, ErrorConsumer())
        )

        // Synthetic views can be null, so each click stream is added only when its view exists.
        // throttleFirst drops taps within 500 ms of one already handled, so a double tap starts a
        // single login.
        introduce_fl_login_zalo?.let {
            disposables?.add(
                    com.jakewharton.rxbinding2.view.RxView.clicks(it)
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .observeOn(schedulerFactory.computationScheduler())
                            .subscribe(Consumer<Any> { loginWithZalo() }, ErrorConsumer())
            )
        }

        introduce_tv_skip?.let {
            disposables?.add(
                    com.jakewharton.rxbinding2.view.RxView.clicks(it)
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .observeOn(schedulerFactory.computationScheduler())
                            .subscribe(Consumer<Any> { finishIntroduce(true) }, ErrorConsumer())
            )
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        disposables?.dispose()
        super.onDestroyView()
    }

    override fun showOnBoardingSetting(onBoardingSetting: OnBoardingSetting) {
        introduce_tv_title?.apply {
            text = onBoardingSetting.titleWelcome
        }

        introduce_tv_message?.apply {
            text = onBoardingSetting.msgWelcome
        }

        Glide.with(this).load(onBoardingSetting.imgWelcome).into(introduce_iv_logo)
    }

    override fun showUser(user: User?) {
        // For a logged-in user both buttons are hidden. OnboardingIdle is posted only when the
        // user's onboarding flag is true, and OnboardingProgress(true, 0) is posted either way.
        if (user.isLoggedIn()) {
            introduce_fl_login_zalo?.apply {
                visibility = View.INVISIBLE
            }

            introduce_tv_skip?.apply {
                visibility = View.INVISIBLE
            }

            // A null user counts as a false flag.
            if (user?.onboarding ?: false)
                eventBus.post(OnboardingIdle())

            eventBus.post(OnboardingProgress(true, 0))
        } else {
            // Otherwise both buttons are shown again, undoing an earlier hide.
            introduce_fl_login_zalo?.apply {
                visibility = View.VISIBLE
            }

            introduce_tv_skip?.apply {
                visibility = View.VISIBLE
            }
        }
    }

    override fun showLoginSuccess() {
        Toast.makeText(context, R.string.msgSignInZaloSuccess, Toast.LENGTH_SHORT).show()
        // A successful login ends the introduction through the presenter and logs no skip event.
        presenter.onIntroduceFinished()
    }

    override fun showLoginError() {
        Toast.makeText(context, R.string.msgSignInZaloError, Toast.LENGTH_SHORT).show()
    }

    override fun showZones(zones: List<Zone>) {
        eventBus.post(OnboardingZones(zones))
    }

    override fun notifyOnboardingDone() {
        eventBus.post(OnboardingPlaceholder())
    }

    private fun loginWithZalo() {
        presenter.onLoginClicked()
        // logManager is a dagger.Lazy, so the logger is obtained only on first use.
        logManager.get().logEventRes(R.string.logOnboardingLoginZaloS1)
    }

    private fun finishIntroduce(aTyped: Boolean) {
        presenter.onIntroduceFinished()
        // aTyped is true only for the skip button, so only a skip is logged; the index-0 bus event
        // passes false.
        if (aTyped)
            logManager.get().logEventRes(R.string.logOnboardingSkipS1)
    }

    /**
     * Lets through only events whose index is 0; for example, an OnboardingIndex with index 2 is
     * dropped.
     */
    private object SuccessEventFilter : io.reactivex.functions.Predicate<OnboardingIndex> {
        override fun test(event: OnboardingIndex): Boolean {
            return event.index == 0
        }
    }
}
