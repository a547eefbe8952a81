/*
 * Runs a three-page onboarding pager from events on the shared EventBus. onViewCreated subscribes
 * to bus events that move the pager, show or restyle the next button and its label, swap the label
 * for a progress view, and handle back navigation for this screen. Clicks on the next button go
 * the other way: they post the current page index onto the bus. Every subscription is held in one
 * CompositeDisposable that onDestroyView disposes, and a page-selection listener sets the button
 * label for pages 1 and 2.
 */
package com.welrerel.feature.onboarding.onboarding

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.EventLogger
import com.welrerel.app.event.ScreenEvent
import com.welrerel.app.fragment.BaseFragment
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.errors.EventBus
import com.welrerel.di.HasComponent
import com.welrerel.feature.main.MainScreen
import com.welrerel.feature.news.NewsScreen
import com.welrerel.feature.onboarding.bookmarkzone.BookmarkZoneScreen
import com.welrerel.feature.onboarding.followpublisher.FollowPublisherScreen
import com.welrerel.feature.onboarding.introduce.IntroduceScreen
import com.welrerel.feature.onboarding.onboarding.state.OnboardingFlag
import com.welrerel.feature.onboarding.onboarding.state.OnboardingIdle
import com.welrerel.feature.onboarding.onboarding.state.OnboardingIndex
import com.welrerel.feature.onboarding.onboarding.state.OnboardingPlaceholder
import com.welrerel.feature.onboarding.onboarding.state.OnboardingProgress
import com.welrerel.feature.onboarding.onboarding.state.OnboardingSelection
import com.welrerel.feature.onboarding.onboarding.state.OnboardingText
import com.welrerel.feature.onboarding.onboarding.state.OnboardingZones
import com.github.florent37.viewanimator.ViewAnimator
import com.jakewharton.rxbinding2.view.RxView
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import kotlinx.android.synthetic.main.onboarding_fragment.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class OnBoardingFragment : BaseFragment<OnBoardingScreen>(), HasComponent<OnBoardingComponent> {

    /**
     * The screen goes into the arguments bundle, so a fragment recreated by the system keeps it.
     */
    companion object Factory {
        fun create(screen: OnBoardingScreen): OnBoardingFragment {
            val onBoardingFragment = OnBoardingFragment()
            onBoardingFragment.setScreen(screen)
            return onBoardingFragment
        }
    }

    /**
     * lateinit: reading this before it is injected throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var _SchedulerFactory: SchedulerFactory

    /**
     * Wrapped in Lazy, so the logger is only obtained at the first get(), which happens here only
     * on a back step from the follow-publisher page.
     */
    @Inject
    lateinit var _LogManager: Lazy<EventLogger>

    @Inject
    lateinit var _Bus: EventBus

    /**
     * Built on first access from the application component; context!! throws if this runs while
     * the fragment is not attached.
     */
    override val component: OnBoardingComponent by lazy {
        val app = BaoMoiApplication.get(context!!)
        val appComponent = app.appComponent
        appComponent.plus(OnBoardingModule())
    }

    override fun getLayoutId(): Int {
        return R.layout.onboarding_fragment
    }

    /**
     * Stays null until onViewCreated builds it; if it is null, the back handler finds no screen
     * and falls through to the MainScreen branch.
     */
    private var pagerAdapter: OnBoardingPagerAdapter? = null
    private var compositeDisposable: CompositeDisposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before any injected field is read by the subscriptions below.
        component.setPresenter(this)

        compositeDisposable = CompositeDisposable(
                _Bus.observe(OnboardingZones::class.java)
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe(Consumer<OnboardingZones> {
                            // Only the first zones event seen on page 0 with the button hidden
                            // reveals it, fading alpha from 0 to 1 over 500 ms after a 500 ms
                            // delay; later events find it visible and skip this.
                            if (onboarding_vp?.currentItem == 0 && onboarding_fl_next != null && onboarding_fl_next.visibility == View.GONE) {
                                onboarding_fl_next?.visibility = View.VISIBLE
                                onboarding_fl_next?.alpha = 0f
                                ViewAnimator.animate(onboarding_fl_next)
                                        .alpha(1f)
                                        .duration(500)
                                        .startDelay(500)
                                        .start()
                            }
                            // Every zones event then moves to page 1, whether or not the button
                            // was revealed.
                            onboarding_vp?.setCurrentItem(1, true)
                        }, ErrorConsumer()),
                _Bus.observe(OnboardingSelection::class.java)
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe(Consumer<OnboardingSelection> {
                            // A selection event always moves to page 2, the follow-publisher page
                            // in the list built below.
                            onboarding_vp?.setCurrentItem(2, true)
                        }, ErrorConsumer()),
                _Bus.observe(OnboardingIdle::class.java)
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe(Consumer<OnboardingIdle> {
                            // An idle event becomes a placeholder event only on the intro page; on
                            // pages 1 and 2 it is ignored.
                            if (onboarding_vp?.currentItem == 0) {
                                _Bus.post(OnboardingPlaceholder())
                            }
                        }, ErrorConsumer()),
                _Bus.observe(OnboardingProgress::class.java)
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe(Consumer<OnboardingProgress> {
                            // Step 0 shows the button at once, with no fade.
                            if (it.step == 0) {
                                onboarding_fl_next?.visibility = View.VISIBLE
                            }
                            // The background changes only when the step matches the page shown:
                            // with page 1 showing, a completed step 1 enables it, while a step 2
                            // event leaves it unchanged.
                            if (it.step == onboarding_vp.currentItem) {
                                onboarding_fl_next?.setBackgroundResource(if (it.completed) R.drawable.onboarding_next_enable_bg else R.drawable.onboarding_next_disable_bg)
                            }
                        }, ErrorConsumer()),
                _Bus.observe(OnboardingText::class.java)
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe(Consumer<OnboardingText> {
                            // Posted text replaces the label, including one set by the
                            // page-selection listener.
                            onboarding_tv_next?.text = it.text
                        }, ErrorConsumer()),

                // Navigation event for this screen: step back to the previous page or leave the onboarding
                _Bus.observe(ScreenEvent::class.java)
                        .filter(Predicate<ScreenEvent> { it.screen == screen })
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe(Consumer<ScreenEvent> {
                            // Uses page 0 if the pager is gone. With the list below, page 2 steps
                            // back to page 1 and logs it, while pages 0 and 1 reach the else
                            // branch and post a MainScreen event, leaving onboarding.
                            val currentScreen = pagerAdapter?.getScreen(onboarding_vp?.currentItem ?: 0)
                            when (currentScreen) {
                                is NewsScreen -> _Bus.post(ScreenEvent(currentScreen))
                                is FollowPublisherScreen -> {
                                    onboarding_vp?.setCurrentItem(1, true)
                                    _LogManager.get().logEventRes(R.string.logOnboardingBackS3)
                                }
                                else -> _Bus.post(ScreenEvent(MainScreen()))
                            }
                        }, ErrorConsumer()),

                _Bus.observe(OnboardingFlag::class.java)
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe(Consumer<OnboardingFlag> {
                            // The progress view and the label are never shown together: the flag
                            // picks one of them.
                            if (it.enabled) {
                                onboarding_pv?.visibility = View.VISIBLE
                                onboarding_tv_next?.visibility = View.GONE
                            } else {
                                onboarding_pv?.visibility = View.GONE
                                onboarding_tv_next?.visibility = View.VISIBLE
                            }
                        }, ErrorConsumer())
        )
        // The click stream is added only if both the disposable and the button exist.
        compositeDisposable?.let {
            // throttleFirst keeps only the first click in each 500 ms window, so a double tap
            // posts one index.
            onboarding_fl_next?.let { fl_next ->
                it.add(RxView.clicks(fl_next)
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .observeOn(_SchedulerFactory.computationScheduler())
                        .subscribe(Consumer<Any> { postCurrentPage() }, ErrorConsumer()))
            }
        }

        // List order fixes the page indices that the handlers above rely on: 0 intro, 1 bookmark
        // zone, 2 follow publisher.
        val listScreens = listOf(
                IntroduceScreen(),
                BookmarkZoneScreen(),
                FollowPublisherScreen()
        )
        pagerAdapter = OnBoardingPagerAdapter(
                childFragmentManager,
                listScreens)
        // The listener is attached before the adapter is set.
        onboarding_vp?.addOnPageChangeListener(PageChangeListener())
        onboarding_vp?.adapter = pagerAdapter

        // The superclass handler runs last, after the pager and subscriptions are set up.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Stops every subscription made in onViewCreated, so bus events and clicks are no longer
        // delivered once the view is gone.
        compositeDisposable?.dispose()
        super.onDestroyView()
    }

    private fun postCurrentPage() {
        // Posts page 0 if the pager is null.
        _Bus.post(OnboardingIndex(onboarding_vp?.currentItem ?: 0))
    }

    private inner class PageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // Page 0 has no case, so going back to it keeps whatever label was last set.
            when (position) {
                1 -> {
                    onboarding_tv_next?.setText(R.string.onboarding_intro_continue)
                }
                2 -> {
                    onboarding_tv_next?.setText(R.string.onboarding_intro_complete)
                }
            }

        }
    }
}
